/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

/** Shows a field as a label. */
public class LabelCell extends FieldCell {

    public LabelCell(String field) {
        super(field);
    }
}
