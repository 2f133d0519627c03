/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

import net.galnenia.crud.util.ValueGetter;

/** An image. */
public class CImage extends Component {

    public Object icon;

    public CImage() {
    }

    public CImage(String icon) {
        this.icon = icon;
    }

    public CImage(ValueGetter icon) {
        this.icon = icon;
    }
}
