/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

/** Makes what a cell shows for one row. */
public interface CellDisplayer {
    Object display(Object entity) throws Exception;
}
