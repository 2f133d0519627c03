/*
 * Stand-in for the maker's net.galnenia.thunwind persistence library (served by no registry).
 */
package net.galnenia.thunwind;

public class PersistenceException extends Exception {

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
