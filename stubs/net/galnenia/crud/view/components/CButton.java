/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

/** A button: its text and the action it runs. */
public class CButton extends Component {

    public Object text;
    public Object action;

    public CButton() {
    }

    public CButton(Object text, Object action) {
        this.text = text;
        this.action = action;
    }
}
