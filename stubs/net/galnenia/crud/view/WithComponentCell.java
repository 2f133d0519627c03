/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

import net.galnenia.crud.view.components.Component;

/** A cell that shows one component. */
public interface WithComponentCell extends Cell {
    Component getComponent();
}
