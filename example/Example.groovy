/*
 * One short tour of the three parts: persistence calls on an entity class (H2 in memory), an HTTP
 * flow against a server started here on 127.0.0.1, and the CRUD view builder.
 * Run with: mvn -B -q compile gplus:execute@example
 */
import com.sun.net.httpserver.HttpServer
import net.galnenia.crud.StatCrud
import net.galnenia.crud.view.Align
import net.galnenia.crud.view.CrudView
import net.galnenia.crud.view.TableView
import net.galnenia.crud.view.TreeView
import net.galnenia.crud.view.chart.ChartView
import net.galnenia.groovy.crud.CrudViewHelper
import net.galnenia.groovy.http.GroovyHttpFlow
import net.galnenia.groovy.thunwind.PersistenceHelper
import net.galnenia.thunwind.PersistenceManager

class Person {
    Long id
    String name
    Integer age

    String toString() { "Person($id, $name, $age)" }
}

// thunwind: dynamic finders and persistence calls
def manager = PersistenceManager.getFactory().getManager(Person)
// Runs once, before any persistence call on Person, with the entity map that the manager for
// Person returns.
PersistenceHelper.initEntity(manager.getEntityMap(Person))
def ann = new Person(name: 'Ann', age: 30)
ann.add()
new Person(name: 'Bob', age: 40).save()
new Person(name: 'Cid', age: 50).add()
ann.age = 31
ann.update()
println "all: ${Person.findAll()}"
println "get(${ann.id}): ${Person.get(ann.id)}"
println "getAgeByName('Bob'): ${Person.getAgeByName('Bob')}"
println "findByAgeBetween(35, 60).orderByAgeDesc(): ${Person.findByAgeBetween(35, 60).orderByAgeDesc()}"
println "findNameByAgeGreaterThan(35): ${Person.findNameByAgeGreaterThan(35)}"
// The update on the found rows returns the changed row count, and getByName then re-reads Bob to
// show age 41.
println "findByName('Bob').update(age: 41): ${Person.findByName('Bob').update(age: 41)} -> ${Person.getByName('Bob')}"
// deleteByName returns the number of rows removed, here 1, which leaves Ann and Bob.
println "deleteByName('Cid'): ${Person.deleteByName('Cid')}, left: ${Person.findAll()}"

// http: a flow posting its own XML to an echo server and reading it back
def server = HttpServer.create(new InetSocketAddress('127.0.0.1', 0), 0)
// /echo sends the request body back unchanged, so the flow below reads back the XML it posted.
server.createContext('/echo') { exchange ->
    byte[] body = exchange.requestBody.bytes
    // The content length is the exact byte count of the body that is written next.
    exchange.sendResponseHeaders(200, body.length)
    exchange.responseBody.withStream { it.write(body) }
}
server.createContext('/page') { exchange ->
    byte[] body = '<a href="next.html">next</a>'.getBytes('UTF-8')
    exchange.sendResponseHeaders(200, body.length)
    exchange.responseBody.withStream { it.write(body) }
}
server.start()
def base = "http://127.0.0.1:${server.address.port}"
def page = File.createTempFile('page', '.html')
def flow = new GroovyHttpFlow({
    user = 'Ann'
    // The echoed root is order with id 7, so reply reads "order 7: Ann wants tea".
    post(url: "$base/echo", xml: order(id: 7) { item(name: user, 'tea') },
            processXml: { xml -> reply = "${xml.name()} ${xml.@id}: ${xml.item.@name} wants ${xml.item.text()}" })
    get(url: "$base/page", downHtml: [file: page.path])
    // With no url given, the last fetched url is used to resolve logo.png, and this last step's
    // result is what start returns.
    processHtml(html: '<img src="logo.png">')
})
println "processHtml: ${flow.start()}"
println "processXml: ${flow.reply}"
println "downHtml: ${page.text}"
server.stop(0)
page.delete()

// crud: components, table columns, chart series, stats
CrudViewHelper.init()
def view = new CrudView()
// Three components give a union, whose components list keeps the order of the calls.
def union = view.makeComponent {
    label('Name:')
    input('name', size: 20)
    button('Save', 'save')
}
println "makeComponent: ${union.components*.getClass()*.simpleName}"
def table = new TableView()
table.columns {
    // The positional arguments are field, width and align, and ~wrap sets a cell flag.
    Name 'name', 120, Align.LEFT, ~wrap
    Age 'age', { label("${it.age} years") }
    Edit ~button('Edit', 'edit')
    // ~group nests First and Last as their own columns inside one column group.
    Full ~group { First 'first'; Last 'last' }
}
println "columns: ${table.columns.collect { "${it.title}(${it.getClass().simpleName})" }}"
def chart = new ChartView()
chart.columns { Sales 'amount'; Count { it.count } }
println "series: ${chart.series*.title}"
def stat = new StatCrud()
// Qty, given only a field, is stored with the field name repeated as its third value.
stat.stats { Total 'amount', 'sum'; Qty 'qty' }
println "stats: ${stat.stats}"
def tree = new TreeView()
// A bare property read is enough to switch search on.
tree.enableSupportSearch
println "supportSearch: ${tree.supportSearch}"
