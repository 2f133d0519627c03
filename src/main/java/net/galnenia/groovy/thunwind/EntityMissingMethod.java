package net.galnenia.groovy.thunwind;

/**
 * Handles a call on an entity instance that its class does not define.
 */
public interface EntityMissingMethod {

    boolean accept(String name);

    Object call(Object target, String name, Object[] args) throws Exception;
}
