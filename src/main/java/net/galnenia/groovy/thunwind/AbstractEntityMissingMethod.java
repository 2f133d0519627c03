package net.galnenia.groovy.thunwind;

import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.Session;

/**
 * An instance call run in the entity manager's current session, or in one opened and closed for it.
 */
public abstract class AbstractEntityMissingMethod implements EntityMissingMethod {

    @Override
    public Object call(Object target, String name, Object[] args) throws Exception {
        return PersistenceGroovyUtils.inSession(PersistenceManager.getFactory().getManager(target.getClass()),
                session -> call(target, name, args, session));
    }

    public abstract Object call(Object target, String name, Object[] args, Session session) throws Exception;
}
