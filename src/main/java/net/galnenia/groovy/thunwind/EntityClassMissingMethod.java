package net.galnenia.groovy.thunwind;

/**
 * Handles a static call on an entity class that the class does not define.
 */
public interface EntityClassMissingMethod {

    boolean accept(String name);

    Object call(Class entityClass, String name, Object[] args) throws Exception;
}
