/*
 * Checks the builder calls that CrudViewHelper.init installs on CrudView, TableView, ChartView,
 * StatCrud and TreeView. init runs once for the class, and each test then builds from a closure
 * and asserts the classes and properties that result. makeComponent returns a lone component as it
 * is, or a union whose components keep call order. Inside columns and stats closures, each
 * capitalised call becomes a titled column, series or stat row.
 */
package net.galnenia.groovy.crud

import net.galnenia.crud.StatCrud
import net.galnenia.crud.util.ValueGetter
import net.galnenia.crud.view.Align
import net.galnenia.crud.view.ColumnGroup
import net.galnenia.crud.view.CrudView
import net.galnenia.crud.view.HrefCell
import net.galnenia.crud.view.ObjectColumn
import net.galnenia.crud.view.TableView
import net.galnenia.crud.view.TreeView
import net.galnenia.crud.view.chart.ChartView
import net.galnenia.crud.view.components.*
import org.junit.BeforeClass
import org.junit.Test

import static org.junit.Assert.*

class CrudViewHelperTest {

    @BeforeClass
    static void init() {
        CrudViewHelper.init()
    }

    // JUnit makes a new test object for each test method, so leftovers on this view never reach
    // another test.
    CrudView view = new CrudView()

    @Test
    void makeComponentBuildsTheFactoriesComponents() {
        def union = view.makeComponent {
            // A bare name with no arguments is enough to build a CBr.
            br
            button('Save', 'save')
            href(text: 'Home')
            dateButton(field: 'day')
            image('logo.png')
            // img and image both build a CImage, which is why CImage appears twice in the expected
            // list.
            img(icon: 'icon.png')
            label('Name:')
            menuButton([:])
            input('name', size: 20)
            checkbox('ok')
            password('secret')
            textarea('note')
            combox('kind')
            file('upload')
            checkboxGroup('tags')
            radioGroup('sex')
            yearMonth('year', 'month')
            monthDay('month', 'day')
        }
        // There are eighteen classes, one per call, in the same order as the calls above.
        assertEquals([CBr, CButton, CHref, CDateButton, CImage, CImage, CLabel, CMenuButton, CInput, CCheckbox, CPassword,
                      CTextArea, CCombox, CFile, CCheckboxGroup, CRadioGroup, CYearMonth, CMonthDay], union.components*.getClass())
        assertEquals('Home', union.components[2].text)
        // Index 16 is the yearMonth call, whose two positional fields map to yearField and
        // monthField.
        assertEquals(['year', 'month'], [union.components[16].yearField, union.components[16].monthField])

        // A closure passed as text is kept as a getter and evaluated per row, so the map with name
        // Ann gives 'Ann!'.
        def shown = view.makeComponent { label(text: { "${it.name}!" }) }
        assertTrue(shown instanceof CLabel)
        assertEquals('Ann!', shown.text.get([name: 'Ann']).toString())
        def image = view.makeComponent { image(icon: { it.icon }) }
        // A closure given for the icon is wrapped as a ValueGetter rather than stored as a plain
        // string.
        assertTrue(image.icon instanceof ValueGetter)

        // The closure's last value is not a component, so the label built before it stays pending
        // on the view; clearComponents hands it back once and returns null after that.
        view.makeComponent { label('left over'); 'not a component' }
        assertTrue(view.clearComponents() instanceof CLabel)
        assertNull(view.clearComponents())
    }

    @Test
    void tableColumnsAreAddedToTheTable() {
        def table = new TableView()
        table.columns {
            // Name takes field, width and align by position, and each ~flag sets a boolean on the
            // column or its cell.
            Name 'name', 100, Align.LEFT, ~wrap, ~locked
            // A trailing closure becomes the cell's displayer, and display applies it to a row, so
            // age 7 shows as '7 years'.
            Age 'age', { label("${it.age} years") }
            Edit ~button('Edit', 'edit'), ~hidden
            Link ~hrefCell('url'), ~autoExpand
            Full ~group { First 'first'; Last 'last' }
            Owner ~object('b.name')
            // Named arguments go on after the flags; size lands in the checkbox's properties map,
            // and header builds a label.
            Box ~checkbox('box'), size: 3, header: { label('All') }
        }
        // The seven columns are destructured in the order they were declared.
        def (name, age, edit, link, full, owner, box) = table.columns
        assertEquals(['Name', 'Age', 'Edit', 'Link', 'Full', 'Owner', 'Box'], table.columns*.title)
        assertEquals(['name', 100, Align.LEFT, true, true], [name.cell.field, name.width, name.align, name.cell.wrap, name.locked])
        assertEquals('7 years', age.cell.displayer.display([age: 7]).text.toString())
        assertEquals(['Edit', 'edit', true], [edit.component.text, edit.component.action, edit.hidden])
        assertTrue(link.cell instanceof HrefCell && link.autoExpand)
        assertTrue(full instanceof ColumnGroup)
        assertEquals(['First', 'Last'], full.columns*.title)
        assertTrue(owner instanceof ObjectColumn)
        assertEquals('b.name', owner.expression)
        // On a map, .size reads the 'size' key rather than the entry count, and @ reads the
        // properties field directly.
        assertEquals(3, box.component.@properties.size)
        assertEquals('All', box.header.text)
    }

    @Test
    void chartColumnsAreSeries() {
        def chart = new ChartView()
        // A string argument becomes a series field, while a closure becomes a valueGetter that is
        // applied to each row.
        chart.columns { Sales 'amount'; Count { it.count } }
        assertEquals(['Sales', 'Count'], chart.series*.title)
        assertEquals('amount', chart.series[0].field)
        assertEquals(4, chart.series[1].valueGetter.get([count: 4]))
    }

    @Test
    void statsAreAdded() {
        def stat = new StatCrud()
        stat.stats { Total 'amount', 'sum'; Qty 'qty' }
        // A stat given only one argument repeats its field as the third value, so Qty gives
        // ['Qty', 'qty', 'qty'].
        assertEquals([['Total', 'amount', 'sum'], ['Qty', 'qty', 'qty']], stat.stats)
    }

    @Test
    void treeSearchIsEnabledAsAProperty() {
        def tree = new TreeView()
        // Reading the property is itself the call that turns search on.
        tree.enableSupportSearch
        assertTrue(tree.supportSearch)
    }

    @Test
    void buttonTakesItsTextAndActionByPositionOrFromTheMap() {
        // Without an action, given either by position or in the map, the button factory produces
        // nothing and makeComponent returns null.
        assertNull(view.makeComponent { button('Nope') })
        assertNull(view.makeComponent { button('Nope', [text: 'No']) })
        def mapped = view.makeComponent { button('Go', [action: 'go']) }
        assertEquals(['Go', 'go'], [mapped.text, mapped.action])
        // The map's text overrides the positional text, while the action is still taken by
        // position.
        def overridden = view.makeComponent { button('Go', 'run', [text: 'Run']) }
        assertEquals(['Run', 'run'], [overridden.text, overridden.action])
    }

    @Test
    void falsyComponentsAndMissingPropertiesAreDropped() {
        // Registers an extra factory whose result is null; that result is dropped, so only the
        // label remains and it comes back alone.
        CrudViewHelper.registerComponent('nothing', { -> null })
        def shown = view.makeComponent { nothing([:]); label('Hi', colour: 'red') }
        assertEquals('Hi', shown.text)
        // An input keeps a key it has no property for in its own properties map, unlike the label
        // above.
        def field = view.makeComponent { input('name', colour: 'red') }
        assertEquals([colour: 'red'], field.@properties)
    }
}
