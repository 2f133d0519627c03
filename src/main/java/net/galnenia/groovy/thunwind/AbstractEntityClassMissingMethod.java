package net.galnenia.groovy.thunwind;

import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.Session;

/**
 * A class call run in the entity manager's current session, or in one opened and closed for it.
 */
public abstract class AbstractEntityClassMissingMethod implements EntityClassMissingMethod {

    @Override
    public Object call(Class entityClass, String name, Object[] args) throws Exception {
        return PersistenceGroovyUtils.inSession(PersistenceManager.getFactory().getManager(entityClass),
                session -> call(entityClass, name, args, session));
    }

    public abstract Object call(Class entityClass, String name, Object[] args, Session session) throws Exception;
}
