/*
 * A flow's response processor that parses the XML response and hands its root to a closure.
 */
package net.galnenia.groovy.http

import groovy.xml.XmlSlurper
import net.galnenia.commons.httpclient.HttpFlow
import net.galnenia.commons.httpclient.ResponseProcesser

class GroovyXmlResponseProcessor implements ResponseProcesser {

    private Closure closure

    GroovyXmlResponseProcessor(Closure closure) {
        this.closure = closure
    }

    @Override
    Object process(String content, String url, HttpFlow flow) throws Exception {
        return closure.call(new XmlSlurper().parseText(content))
    }
}
