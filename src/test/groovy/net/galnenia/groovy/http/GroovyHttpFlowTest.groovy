/*
 * Runs GroovyHttpFlow against an HttpServer that is started before each test and stopped after it.
 * /echo returns the request body and records the request method, and /dir/page serves one relative
 * link. The tests check that XML built in the flow closure is sent and its reply parsed, that
 * other methods go through request, and that HTML is rewritten against its url when downloaded or
 * processed.
 */
package net.galnenia.groovy.http

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Test

import static org.junit.Assert.*

class GroovyHttpFlowTest {

    HttpServer server
    // Static but reassigned before every test, since each server gets a new port.
    static String base
    // Appended by the server's handler, so the test can check the order of methods that arrived.
    List<String> methods = []

    @Before
    void startServer() {
        server = HttpServer.create(new InetSocketAddress('127.0.0.1', 0), 0)
        server.createContext('/echo') { exchange ->
            methods << exchange.requestMethod
            byte[] body = exchange.requestBody.bytes
            exchange.sendResponseHeaders(200, body.length)
            exchange.responseBody.withStream { it.write(body) }
        }
        server.createContext('/dir/page') { exchange ->
            byte[] body = '<a href="next.html">next</a>'.bytes
            exchange.sendResponseHeaders(200, body.length)
            exchange.responseBody.withStream { it.write(body) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    void stopServer() {
        server.stop(0)
    }

    @Test
    void flowPostsItsXmlAndReadsTheReply() {
        def flow = new GroovyHttpFlow({
            user = 'Ann'
            // user is set earlier in the flow and read inside the XML closure; posted becomes a
            // flow property, so the test reads it as flow.posted.
            post(url: "$base/echo", xml: order(id: 7) { item(user) }, processXml: { xml -> posted = "${xml.@id} ${xml.item.text()}" })
            // request takes any method name plus the same map; here xml is a closure that is
            // rendered when the request is sent.
            request('PATCH', [url: "$base/echo", xml: { note(user.toUpperCase()) }, processXml: { xml -> patched = "${xml.name()} ${xml.text()}" }])
        })
        flow.start()
        assertEquals('7 Ann', flow.posted.toString())
        assertEquals('note ANN', flow.patched.toString())
        assertEquals(['POST', 'PATCH'], methods)
    }

    @Test
    void htmlRepliesAreTakenDownAndProcessed() {
        def page = File.createTempFile('page', '.html')
        try {
            def flow = new GroovyHttpFlow({
                get(url: "$base/dir/page", downHtml: [file: page.path])
                // '../logo.png' resolved against base/a/b.html gives base/logo.png, and this last
                // step's result is what start returns.
                processHtml(html: '<img src="../logo.png">', url: "$base/a/b.html")
            })
            assertEquals("<img src=\"$base/logo.png\">".toString(), flow.start())
            // The downloaded link was made absolute against /dir/page, which gives /dir/next.html.
            assertEquals("<a href=\"$base/dir/next.html\">next</a>".toString(), page.text)
        } finally {
            page.delete()
        }
    }

    @Test
    void processHtmlWithoutUrlUsesTheLastUrl() {
        def flow = new GroovyHttpFlow({
            get(url: "$base/dir/page")
            // With no url given, 'up.html' resolves against the last fetched url, base/dir/page.
            processHtml(html: '<a href="up.html">')
        })
        assertEquals("<a href=\"$base/dir/up.html\">".toString(), flow.start())
    }
}
