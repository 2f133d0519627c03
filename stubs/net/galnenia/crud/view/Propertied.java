/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view;

/** A component that keeps properties it does not declare. */
public interface Propertied {
    void setProperty(String name, Object value);
}
