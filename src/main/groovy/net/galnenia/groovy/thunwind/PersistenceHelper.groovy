/*
 * Routes unknown static and instance calls on entity classes to pluggable handler objects.
 * initEntity installs closures on an entity type's metaclass, and each closure passes the
 * receiver, the called name and the arguments to classMethodMissing or entityMethodMissing. Those
 * methods try the registered handlers in list order and use the first whose accept matches the
 * name. Unmatched names raise MissingMethodException. initEntity must run for a type before its
 * dynamic calls resolve.
 */
package net.galnenia.groovy.thunwind

import net.galnenia.groovy.thunwind.methods.Add
import net.galnenia.groovy.thunwind.methods.Delete
import net.galnenia.groovy.thunwind.methods.DeleteBy
import net.galnenia.groovy.thunwind.methods.EntityDelete
import net.galnenia.groovy.thunwind.methods.Find
import net.galnenia.groovy.thunwind.methods.Get
import net.galnenia.groovy.thunwind.methods.GetBy
import net.galnenia.groovy.thunwind.methods.Load
import net.galnenia.groovy.thunwind.methods.Save
import net.galnenia.groovy.thunwind.methods.Update
import net.galnenia.thunwind.map.EntityMap

class PersistenceHelper {

    static  {
        classMissingMethods <<new Get()
        classMissingMethods <<new Load()
        classMissingMethods <<new Delete()
        classMissingMethods <<new Find()
        classMissingMethods <<new GetBy()
        classMissingMethods <<new DeleteBy()

        entityMissingMethods <<new Add()
        entityMissingMethods <<new Update()
        entityMissingMethods <<new Save()
        entityMissingMethods <<new EntityDelete()
    }

    /**
     * Inside a metaclass closure, delegate is the receiving class or instance, so one shared
     * closure serves every entity type.
     */
    private static def classMissingMethod = {String name, args-> classMethodMissing(delegate, name,args)}
    private static def entityMissingMethod = {String name, args-> entityMethodMissing(delegate, name,args)}
    private static def findAll = { classMethodMissing(delegate, 'findAll', []) }

    private static List<EntityClassMissingMethod> classMissingMethods=[]
    private static List<EntityMissingMethod> entityMissingMethods=[]

    static void initEntity(EntityMap entityMap) {
        entityMap.type.metaClass.'static'.methodMissing =classMissingMethod
        // findAll gets its own static entry that passes an empty argument list, so it resolves
        // without going through methodMissing.
        entityMap.type.metaClass.'static'.findAll =findAll
        entityMap.type.metaClass.methodMissing = entityMissingMethod
    }

    static classMethodMissing(Class type, String name, Object... args){
        for(def missingMethod in classMissingMethods){
            if(missingMethod.accept(name)){
                return missingMethod.call(type,name,args)
            }
        }
        throw new MissingMethodException(name, type, args)
    }

    /**
     * This uses the same first-match dispatch as classMethodMissing, but handlers receive the
     * entity instance instead of its class.
     */
    static entityMethodMissing(Object obj,String name, Object... args){
        for(def missingMethod in entityMissingMethods){
            if(missingMethod.accept(name)){
                return missingMethod.call(obj,name,args)
            }
        }
        throw new MissingMethodException(name, obj.getClass(), args)
    }

}
