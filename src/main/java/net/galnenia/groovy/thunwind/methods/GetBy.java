/*
 * Handles get... calls on an entity class by building OQL select text from the method name and
 * returning the result of queryFirst. Text before By names a selected property, resolved through
 * PersistenceGroovyUtils.getField; text after By lists And-joined properties bound in order to
 * positional parameters. With no By, the condition covers every key of the entity map. A bare
 * getBy takes its conditions from a Map argument instead.
 */
package net.galnenia.groovy.thunwind.methods;

import java.util.Map;

import net.galnenia.groovy.thunwind.AbstractEntityClassMissingMethod;
import net.galnenia.groovy.thunwind.PersistenceGroovyUtils;
import net.galnenia.thunwind.PersistenceException;
import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.Session;
import net.galnenia.thunwind.map.EntityMap;

public class GetBy extends AbstractEntityClassMissingMethod {
    @Override
    public Object call(Class entityClass, String name, Object[] args, Session session) throws Exception {
        EntityMap<?> entityMap = session.getManager().getEntityMap(entityClass);

        // Three is the length of get, so getNameByCode leaves NameByCode, giving field Name and
        // condition Code.
        name = name.substring(3);           // getXXXX

        String field = null;
        int index = name.indexOf("By");
        if (index >= 0) {
            // When By starts the rest, as in getByCode, index is 0 and no field is set, so the
            // whole entity b is selected.
            if (index > 0) field = name.substring(0, index);
            name = name.substring(index + 2);
        } else {
            // Without By, the whole rest is the selected property, matched below against the
            // entity's keys.
            field = name;
            name = "";
        }

        if (field != null) {
            String ff = PersistenceGroovyUtils.getField(field, entityMap);
            if (ff == null) throw new PersistenceException("cannot parse " + field + " for entity " + entityClass.getName());
            field = ff;
        }

        StringBuilder buffer = new StringBuilder("select b");
        if (field != null) {
            buffer.append(".").append(field);
        }
        buffer.append(" from ").append(PersistenceManager.getClassWord(entityClass)).append(" b where ");
        // Keys get positional parameters numbered from 1, so an entity with two keys gives two
        // conditions on :1 and :2 joined by and.
        if (index < 0) {
            int i = 0;
            for (String key : entityMap.getKeys()) {
                if (i > 0) buffer.append(" and ");
                buffer.append("b.").append(PersistenceGroovyUtils.getField(key, entityMap)).append("=:").append(++i);
            }
            return session.getOQLQuery().queryFirst(buffer.toString(), args);
        } else {
            if (name.isEmpty()) {
                // For getBy with a Map, null values are skipped and each other key is bound as a
                // named parameter; an unknown key is refused. Without a Map, the result is null.
                if (args.length > 0 && args[0] instanceof Map) {
                    Map<String, Object> params = (Map) args[0];
                    boolean isFirst = true;
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (entry.getValue() == null) continue;
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            buffer.append(" and ");
                        }
                        String key = entry.getKey();
                        String field0 = PersistenceGroovyUtils.getField(key, entityMap);
                        if (field0 == null) throw new PersistenceException("cannot parse " + key + " for entity " + entityClass.getName());
                        buffer.append("b.").append(field0).append("=:").append(key);
                    }
                    // With no value left there is no condition, so the trailing " where " is dropped.
                    if (isFirst) buffer.setLength(buffer.length() - " where ".length());
                    return session.getOQLQuery().queryFirst(buffer.toString(), params);
                }
                return null;
            }

            // getByCodeAndType splits into Code and Type, with conditions bound to :1 and :2 from
            // args in that order.
            String[] parts = name.split("And");
            int i = 0;
            for (String key : parts) {
                // An empty part, as from getByAndCode or CodeAndAndType, returns null; split has
                // already dropped trailing empty parts.
                if (key.isEmpty()) return null;
                String field0 = PersistenceGroovyUtils.getField(key, entityMap);
                if (field0 == null) throw new PersistenceException("cannot parse " + key + " for entity " + entityClass.getName());
                if (i > 0) buffer.append(" and ");
                buffer.append("b.").append(field0).append("=:").append(++i);
            }

            return session.getOQLQuery().queryFirst(buffer.toString(), args);
        }
    }

    @Override
    public boolean accept(String name) {
        // A plain get is refused here; only longer names such as getBy or getName match.
        return name.startsWith("get") && name.length() > 3;
    }
}
