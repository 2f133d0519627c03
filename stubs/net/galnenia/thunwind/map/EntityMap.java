/*
 * Stand-in for the maker's net.galnenia.thunwind persistence library (served by no registry).
 * Maps an entity class to a table of its simple name: each instance field is a column of the
 * same name, and a field named id is the key.
 */
package net.galnenia.thunwind.map;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityMap<T> {

    private final Class<T> type;
    private final Map<String, Field> fields = new LinkedHashMap<String, Field>();
    private final List<String> keys = new ArrayList<String>();

    public EntityMap(Class<T> type) {
        this.type = type;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        if (fields.containsKey("id")) keys.add("id");
    }

    public Class<T> getType() {
        return type;
    }

    public List<String> getKeys() {
        return Collections.unmodifiableList(keys);
    }

    public Map<String, Field> getFields() {
        return Collections.unmodifiableMap(fields);
    }
}
