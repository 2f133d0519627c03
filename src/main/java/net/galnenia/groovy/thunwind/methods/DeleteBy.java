/*
 * Handles deleteBy... calls on an entity class by turning the method name and arguments into a
 * QueryStruct and returning the result of its delete. The text after deleteBy becomes a condition
 * parsed by QueryStruct.where. A bare deleteBy with three arguments instead gives an explicit
 * where text with parameter and order lists.
 */
package net.galnenia.groovy.thunwind.methods;

import java.util.List;

import net.galnenia.commons.util.StringUtils;
import net.galnenia.groovy.thunwind.AbstractEntityClassMissingMethod;
import net.galnenia.groovy.thunwind.QueryStruct;
import net.galnenia.thunwind.PersistenceException;
import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.Session;
import net.galnenia.thunwind.map.EntityMap;

public class DeleteBy extends AbstractEntityClassMissingMethod {

    @Override
    public boolean accept(String name) {
        return name.startsWith("deleteBy");
    }

    @Override
    public Object call(Class entityClass, String name, Object[] args, Session session) throws Exception {
        PersistenceManager manager = PersistenceManager.getFactory().getManager(entityClass);
        EntityMap entityMap = manager.getEntityMap(entityClass);

        // Eight is the length of deleteBy, so deleteByNameAndAge leaves NameAndAge.
        String cond = name.substring(8);
        QueryStruct queryStruct = new QueryStruct(manager, entityMap);
        // A bare deleteBy with three arguments is read as (where text, parameter list, order
        // list). where0 runs only when all three have those types; otherwise nothing is deleted.
        if (StringUtils.isEmpty(cond) && args.length == 3) {
            Object where = args[0];
            Object params = args[1];
            Object ordersBy = args[2];

            if (where instanceof CharSequence && params instanceof List && ordersBy instanceof List)
                queryStruct.where0(where.toString(), null, (List) params, (List) ordersBy);
            else throw new PersistenceException("cannot parse arguments of " + name + " for entity " + entityClass.getName());
        } else {
            // A bare deleteBy with any other argument count also lands here, with an empty
            // condition.
            queryStruct.where(cond, null, args);
        }
        return queryStruct.delete();
    }
}
