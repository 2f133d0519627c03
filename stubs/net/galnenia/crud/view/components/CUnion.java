/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

import java.util.List;

/** Several components shown as one. */
public class CUnion extends Component {

    public List<Object> components;

    public CUnion(List<Object> components) {
        this.components = components;
    }
}
