/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

import net.galnenia.crud.view.components.Component;

/** A column that shows a cell, or one component, under its title. */
public class BaseColumn implements Column {

    public String title;
    public Cell cell;
    public Component component;
    public Integer width;
    public Align align;
    public Object header;
    public boolean locked;
    public boolean hidden;
    public boolean autoExpand;

    public BaseColumn(String title) {
        this.title = title;
    }

    public BaseColumn(String title, Cell cell) {
        this.title = title;
        this.cell = cell;
    }

    public BaseColumn(String title, Component component) {
        this.title = title;
        this.component = component;
    }
}
