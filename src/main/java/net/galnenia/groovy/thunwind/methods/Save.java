/*
 * Handles save on an entity instance: the target object goes to the session's save, and the call
 * returns null.
 */
package net.galnenia.groovy.thunwind.methods;

import net.galnenia.groovy.thunwind.AbstractEntityMissingMethod;
import net.galnenia.thunwind.Session;

public class Save extends AbstractEntityMissingMethod {
    @Override
    public Object call(Object target, String name, Object[] args, Session session) throws Exception {
        session.save(target);
        return null;
    }

    @Override
    public boolean accept(String name) {
        return "save".equals(name);
    }
}
