/*
 * Builds chart Serie objects through a closure DSL: the static series closure passes its delegate
 * as both owner and view to initSeries, which runs the inherited init with that closure, and
 * addResult turns each call into a Serie with its map entries copied on as properties and adds it
 * to the owner.
 */
package net.galnenia.groovy.crud

import net.galnenia.crud.view.chart.Serie

class ChartSeries extends ViewHelper {

    static def series = { Closure closure-> initSeries(delegate,delegate,closure)}

    ChartSeries(def view) {
        super(view)
    }

    static Object initSeries(def owner, def view, Closure closure) {
        return new ChartSeries(view).init(owner, closure)
    }

    @Override
    void addResult(def owner, String title, List parameters, def functionResult, Map map, Closure closure) {
        // The first String or GString parameter names the field; with none, the closure becomes
        // the value getter instead of a configuring block.
        String field = parameters.find{ it instanceof String || it instanceof GString}
        Serie serie = null
        if (field) {
            serie = new Serie(title,field)
            if(closure){
                if(closure.maximumNumberOfParameters==0)
                    serie.with(closure)
                else {
                    closure.delegate=serie
                    closure.resolveStrategy=Closure.DELEGATE_FIRST
                    closure.call(serie)
                }
            }
        }
        else if (closure) {
            serie = new Serie(title,CrudViewHelper.toValueGetter(closure))
        }
        // Copies map entries onto the serie, skipping keys it has no property for
        if(serie && map)
            map.each{key,value->
                try{
                    serie[key] = value
                }catch (MissingPropertyException ignored){
                    return null
                }
            }
        if(serie) owner.addSerie(serie)
    }
}
