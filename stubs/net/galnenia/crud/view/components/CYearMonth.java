/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

/** A year and a month, each bound to a field. */
public class CYearMonth extends Component {

    public String yearField;
    public String monthField;

    public CYearMonth(String yearField, String monthField) {
        this.yearField = yearField;
        this.monthField = monthField;
    }
}
