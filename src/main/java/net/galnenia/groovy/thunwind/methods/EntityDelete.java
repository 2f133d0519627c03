/*
 * Handles delete or del called on an entity instance, not on the class as Delete does: the target
 * goes to the session's delete, and the call returns null.
 */
package net.galnenia.groovy.thunwind.methods;

import net.galnenia.groovy.thunwind.AbstractEntityMissingMethod;
import net.galnenia.thunwind.Session;

public class EntityDelete extends AbstractEntityMissingMethod {
    @Override
    public Object call(Object target, String name, Object[] args, Session session) throws Exception {
        session.delete(target);
        return null;
    }

    @Override
    public boolean accept(String name) {
        return "delete".equals(name) || "del".equals(name);
    }
}
