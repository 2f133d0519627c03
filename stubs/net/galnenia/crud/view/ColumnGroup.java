/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

import java.util.ArrayList;
import java.util.List;

/** Columns grouped under one title. */
public class ColumnGroup extends BaseColumn {

    public final List<Column> columns = new ArrayList<Column>();

    public ColumnGroup(String title) {
        super(title);
    }

    public void addColumn(Column column) {
        columns.add(column);
    }
}
