/*
 * Parses a find... method name called on an entity class into a QueryStruct and returns it without
 * executing it. An optional OrderBy suffix is cut off first, then the first By splits a selection
 * part from a condition. The selection is empty or All for the whole entity, TopN for a row limit,
 * or a property resolved through PersistenceGroovyUtils.getField.
 */
package net.galnenia.groovy.thunwind.methods;

import java.util.List;
import java.util.Map;

import net.galnenia.commons.util.StringUtils;
import net.galnenia.groovy.thunwind.EntityClassMissingMethod;
import net.galnenia.groovy.thunwind.PersistenceGroovyUtils;
import net.galnenia.groovy.thunwind.QueryStruct;
import net.galnenia.thunwind.PersistenceException;
import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.map.EntityMap;

public class Find implements EntityClassMissingMethod {
    @Override
    public Object call(Class entityClass, String name, Object[] args) throws Exception {
        PersistenceManager manager = PersistenceManager.getFactory().getManager(entityClass);
        EntityMap entityMap = manager.getEntityMap(entityClass);

        name = name.substring(4);           // findXXXX

        String orderBy = null;
        // lastIndexOf takes the final OrderBy, and 7 is its length: findByNameOrderByAge leaves
        // ByName with order Age.
        int index = name.lastIndexOf("OrderBy");
        if (index >= 0) {
            orderBy = name.substring(index + 7);
            name = name.substring(0, index);
        }

        String cond = null;
        int count = -1;
        String field;
        // Top5ByName gives field Top5 and condition Name; Top5 later becomes a limit of 5.
        index = name.indexOf("By");
        if (index >= 0) {
            cond = name.substring(index + 2);
            field = name.substring(0, index);
            if ("All".equals(field)) { // findAllByXXXX not support
                return null;
            }
        } else {
//            error parse, cannot handle.
            if (name.isEmpty()) {
                return null;
            }
            field = name;
        }

        if (field.isEmpty() || "All".equals(field)) {
            field = null;
        } else {
            // field or count field;
            if (field.startsWith("Top")) {
                // If the text after Top is not a number, as in Topic, field keeps the whole name
                // and is looked up as a property.
                try {
                    count = Integer.parseInt(field.substring(3));
                    field = null;
                } catch (NumberFormatException ex) {
                    // not number
                }
            }

            if (field != null) {
                String ff = PersistenceGroovyUtils.getField(field, entityMap);
                if (ff == null) throw new PersistenceException("cannot parse " + field + " for entity " + entityClass.getName());
                field = ff;
            }
        }

        QueryStruct queryStruct = new QueryStruct(manager, entityMap);
        queryStruct.setField(field);
        // With no condition, three arguments typed (text, List, List) go to where0, and a single
        // Map goes to where; any other argument shape adds no condition.
        if (StringUtils.isEmpty(cond)) {
            if (args.length == 3) {
                Object where = args[0];
                Object params = args[1];
                Object ordersBy = args[2];

                if (where instanceof CharSequence && params instanceof List && ordersBy instanceof List)
                    queryStruct.where0(where.toString(), null, (List) params, (List) ordersBy);
            } else if (args.length == 1) {
                if (args[0] instanceof Map) {
                    queryStruct.where(cond, null, args);
                }
            }
        } else {
            queryStruct.where(cond, null, args);
        }

        if (orderBy != null) {
            queryStruct.orderBy0(orderBy);
        }

        // Top0 clears the field but sets no limit, since only a positive count is applied.
        if (count > 0) {
            queryStruct.top(count);
        }

        return queryStruct;
    }

    @Override
    public boolean accept(String name) {
        return name.startsWith("find");
    }
}
