/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

/** A column that shows an expression over the row object. */
public class ObjectColumn extends BaseColumn {

    public String expression;

    public ObjectColumn(String title, String expression) {
        super(title);
        this.expression = expression;
    }
}
