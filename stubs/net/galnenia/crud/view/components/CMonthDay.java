/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

/** A month and a day, each bound to a field. */
public class CMonthDay extends Component {

    public String monthField;
    public String dayField;

    public CMonthDay(String monthField, String dayField) {
        this.monthField = monthField;
        this.dayField = dayField;
    }
}
