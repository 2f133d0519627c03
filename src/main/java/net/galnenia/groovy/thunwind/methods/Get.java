/*
 * Handles get on an entity class by passing the arguments to the session's get; a single null
 * argument returns null without calling the session.
 */
package net.galnenia.groovy.thunwind.methods;

import net.galnenia.groovy.thunwind.AbstractEntityClassMissingMethod;
import net.galnenia.thunwind.Session;

public class Get extends AbstractEntityClassMissingMethod {
    @Override
    public Object call(Class entityClass, String name, Object[] args, Session session) throws Exception {
        if (args.length == 1 && args[0] == null) return null;
        return session.get(entityClass, args);
    }

    @Override
    public boolean accept(String name) {
        return "get".equals(name);
    }
}
