/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

/** Shows one field of the row, through a displayer when one is given. */
public class FieldCell extends BaseCell {

    public String field;

    public FieldCell(String field) {
        this(field, null);
    }

    public FieldCell(String field, CellDisplayer displayer) {
        super(displayer, null);
        this.field = field;
    }
}
