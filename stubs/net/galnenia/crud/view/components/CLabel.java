/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

import net.galnenia.crud.util.ValueGetter;

/** A text. */
public class CLabel extends Component {

    public Object text;

    public CLabel() {
    }

    public CLabel(String text) {
        this.text = text;
    }

    public CLabel(ValueGetter text) {
        this.text = text;
    }
}
