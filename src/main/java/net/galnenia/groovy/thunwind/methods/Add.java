/*
 * Handles an add call on an entity instance: the target object is passed to the session's add, and
 * the call returns null.
 */
package net.galnenia.groovy.thunwind.methods;

import net.galnenia.groovy.thunwind.AbstractEntityMissingMethod;
import net.galnenia.thunwind.Session;

public class Add extends AbstractEntityMissingMethod {
    @Override
    public Object call(Object target, String name, Object[] args, Session session) throws Exception {
        session.add(target);
        return null;
    }

    @Override
    public boolean accept(String name) {
        return "add".equals(name);
    }
}
