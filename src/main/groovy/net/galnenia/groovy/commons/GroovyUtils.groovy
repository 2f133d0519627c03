/*
 * Closure helpers shared by the crud builders and the HTTP flows: re-pointing a closure's owner,
 * and running a closure as MarkupBuilder calls to write XML.
 */
package net.galnenia.groovy.commons

import groovy.xml.MarkupBuilder

class GroovyUtils {

    /**
     * Closure keeps its owner in a private final field with no setter, so it is set by reflection.
     */
    static void setOwner(Closure closure, Object owner) {
        def field = Closure.getDeclaredField('owner')
        field.accessible = true
        field.set(closure, owner)
    }

    /**
     * The closure is cloned, so the caller's closure keeps its delegate; names inside it become
     * elements of the XML written to out as UTF-8.
     */
    static void closureToXml(Closure closure, OutputStream out) {
        Writer writer = new OutputStreamWriter(out, 'UTF-8')
        Closure c = closure.clone()
        c.delegate = new MarkupBuilder(writer)
        c.resolveStrategy = Closure.DELEGATE_FIRST
        c.call()
        writer.flush()
    }
}
