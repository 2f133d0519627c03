/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.chart;

import net.galnenia.crud.util.ValueGetter;

/** One series of a chart: its values come from a field of each row, or from a ValueGetter. */
public class Serie {

    public String title;
    public String field;
    public ValueGetter valueGetter;

    public Serie(String title, String field) {
        this.title = title;
        this.field = field;
    }

    public Serie(String title, ValueGetter valueGetter) {
        this.title = title;
        this.valueGetter = valueGetter;
    }
}
