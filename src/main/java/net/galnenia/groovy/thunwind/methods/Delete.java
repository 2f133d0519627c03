/*
 * Handles delete or del called on an entity class: the class and the call's arguments go to the
 * session's delete, and its result is returned.
 */
package net.galnenia.groovy.thunwind.methods;

import net.galnenia.groovy.thunwind.AbstractEntityClassMissingMethod;
import net.galnenia.thunwind.Session;

public class Delete extends AbstractEntityClassMissingMethod {
    @Override
    public Object call(Class entityClass, String name, Object[] args, Session session) throws Exception {
        return session.delete(entityClass, args);
    }

    @Override
    public boolean accept(String name) {
        return "delete".equals(name) || "del".equals(name);
    }
}
