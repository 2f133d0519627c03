/*
 * Turns a stats block into stat entries on its owner: the closure passes its delegate as both
 * owner and crud to initStats, and addResult reports each title with a field and a total name.
 */
package net.galnenia.groovy.crud

class Stats extends CrudHelper {

    static stats = { Closure closure-> initStats(delegate, delegate, closure) }

    Stats(def crud) {
        super(crud)
    }

    static def initStats(def owner, def crud, Closure closure) {
        return new Stats(crud).init(owner, closure)
    }

    @Override
    void addResult(Object owner, String title, List paramValues, functionResult, Map map, Closure closure) {
        String field = null
        String total = null
        // Only the first two String or GString values count, and other values are skipped;
        // ['amount', 5, 'sum'] gives field amount and total sum.
        for(arg in paramValues) {
            if(arg instanceof String || arg instanceof GString) {
                if(field == null)
                    field = arg
                else if(total == null)
                    total = arg
            }
        }

        // With one string, total repeats field; with none, both stay null.
        if (!total) {
            total = field
        }

        owner.addStat(title, field, total)
    }
}
