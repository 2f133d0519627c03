package net.galnenia.groovy.thunwind;

import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.Session;
import net.galnenia.thunwind.map.EntityMap;

public class PersistenceGroovyUtils {

    /**
     * The entity's field for a name taken from a method name ("Name" gives name), or null when the
     * entity has no such field.
     */
    public static String getField(String name, EntityMap entityMap) {
        for (Object field : entityMap.getFields().keySet()) {
            if (((String) field).equalsIgnoreCase(name)) return (String) field;
        }
        return null;
    }

    interface SessionWork {
        Object run(Session session) throws Exception;
    }

    /** Runs work in the manager's current session, or in one opened and closed for it. */
    static Object inSession(PersistenceManager manager, SessionWork work) throws Exception {
        Session session = manager.currentSession();
        boolean opened = session == null;
        if (opened) session = manager.getSession();
        try {
            return work.run(session);
        } finally {
            if (opened) session.close();
        }
    }
}
