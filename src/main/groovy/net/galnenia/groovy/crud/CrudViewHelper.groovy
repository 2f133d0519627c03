/*
 * Installs a Groovy builder vocabulary on CrudView and a few related view classes by adding
 * methods through their metaClass. init() adds call, clearComponents and makeComponent, then
 * registers named factory methods such as input or button. Each factory builds a component,
 * applies map properties and then runs an optional configuration closure with the component as
 * delegate; closure-valued properties become ValueGetters owned by the view. The factory then
 * appends the component to the view's $$$components list. makeComponent empties that list, runs a
 * user closure and returns the closure's own result, or else the collected components. init must
 * run before any of these names are used on a view.
 */
package net.galnenia.groovy.crud

import net.galnenia.crud.StatCrud
import net.galnenia.crud.util.ValueGetter
import net.galnenia.crud.view.CrudView
import net.galnenia.crud.view.Propertied
import net.galnenia.crud.view.TableView
import net.galnenia.crud.view.TreeView
import net.galnenia.crud.view.chart.ChartView
import net.galnenia.crud.view.components.CBr
import net.galnenia.crud.view.components.CButton
import net.galnenia.crud.view.components.CCheckbox
import net.galnenia.crud.view.components.CCheckboxGroup
import net.galnenia.crud.view.components.CCombox
import net.galnenia.crud.view.components.CDateButton
import net.galnenia.crud.view.components.CFile
import net.galnenia.crud.view.components.CHref
import net.galnenia.crud.view.components.CImage
import net.galnenia.crud.view.components.CInput
import net.galnenia.crud.view.components.CLabel
import net.galnenia.crud.view.components.CMenuButton
import net.galnenia.crud.view.components.CMonthDay
import net.galnenia.crud.view.components.CPassword
import net.galnenia.crud.view.components.CRadioGroup
import net.galnenia.crud.view.components.CTextArea
import net.galnenia.crud.view.components.CUnion
import net.galnenia.crud.view.components.CYearMonth
import net.galnenia.crud.view.components.Component
import net.galnenia.groovy.commons.GroovyUtils

class CrudViewHelper {

    /**
     * Falsy components are skipped. The list is only created by clearComponents, which
     * makeComponent runs before the user closure, so factories are meant to be called inside
     * makeComponent.
     */
    static void addComponent(component, Map<String, Object> properties, Closure closure, view) {
        if (component) {
            view.'$$$components' << initComponent(component, properties, closure, view)
        }
    }

    /**
     * The same closure instance is reused and re-pointed at each row object, so names inside it
     * resolve first on that object and then on its owner, the view.
     */
    static ValueGetter toValueGetter(Closure closure) {
        new ValueGetter() {
            @Override
            def get(Object obj) throws Exception {
                closure.delegate = obj
                closure.resolveStrategy = Closure.DELEGATE_FIRST
                return closure.call(obj)
            }
        }
    }

    /**
     * The assignment goes through normal Groovy property access. If the property is missing and
     * the component is not Propertied, the exception is swallowed and the value is dropped without
     * notice.
     */
    static def initComponentProperty(component, String name, value, view) {
        if (value instanceof Closure) {
            GroovyUtils.setOwner(value, view)
            value = toValueGetter(value)
        }
        try {
            component[name] = value
        } catch (MissingPropertyException e) {
            if (component instanceof Propertied) {
                component.setProperty(name, value)
            }
        }

        return component
    }

    /**
     * Map properties are applied first, then the closure, so a property set in the closure
     * overrides the same key from the map.
     */
    static def initComponent(component, Map<String, Object> properties, Closure closure, view) {
        if (properties) {
            properties.each { String name, value ->
                initComponentProperty(component, name, value, view)
            }

        }
        if (closure) {
            component.with closure
        }

        return component
    }

    /**
     * Several closures under one name act as overloads, chosen by argument types. A zero-argument
     * closure is also registered as a getter, so "br" gives getBr and can be written without
     * parentheses.
     */
    static void register(String name, Closure... closures) {
        for (Closure closure in closures) {
            CrudView.metaClass[name] = closure
            if (closure.maximumNumberOfParameters == 0) {
                CrudView.metaClass['get' + name.substring(0, 1).toUpperCase() + name.substring(1)] = closure
            }
        }
    }

    /**
     * c is either a factory closure or a class built with its no-arg constructor; any other value
     * registers nothing. Only the map form name(props) or name(props) { ... } is added, and
     * delegate is the CrudView that received the call.
     */
    static void registerComponent(String name, c) {
        Closure closure0 = null
        if (c instanceof Closure) {
            closure0 = c
        } else if (c instanceof Class) {
            closure0 = { ->
                c.newInstance()
            }
        }
        if (closure0) {
            register(name, { Map properties, Closure closure = null ->
                addComponent(closure0.call(), properties, closure, delegate)
            })
        }
    }

    /**
     * Adds the map form, a closure-only form and a bare form. The bare form takes no arguments, so
     * it is also reachable as a property.
     */
    static void registerComponent0(String name, c) {
        Closure closure0 = null
        if (c instanceof Closure) {
            closure0 = c
        } else if (c instanceof Class) {
            closure0 = { ->
                c.newInstance()
            }
        }
        if (closure0) {
            register(name, { Map properties, Closure closure = null ->
                addComponent(closure0.call(), properties, closure, delegate)
            }, {Closure closure ->
                addComponent(closure0.call(), null, closure, delegate)
            }, { ->
                addComponent(closure0.call(), null, null, delegate)
            })
        }
    }

    /**
     * For a class, [s].asType(c) builds the component from its single-string constructor. The map-first
     * form also serves Groovy named arguments, which arrive as a leading map.
     */
    static void registerComponent1(String name, c) {
        Closure closure0 = null
        if (c instanceof Closure) {
            closure0 = c
        } else if (c instanceof Class) {
            closure0 = { String s ->
                [s].asType(c)
            }
        }
        if (closure0) {
            register(name, { String s, Map properties, Closure closure = null ->
                addComponent(closure0.call(s), properties, closure, delegate)
            }, { Map properties, String s, Closure closure = null ->
                addComponent(closure0.call(s), properties, closure, delegate)
            }, { String s, Closure closure = null ->
                addComponent(closure0.call(s), null, closure, delegate)
            })
        }
    }

    /**
     * Same forms as registerComponent1 plus a map-only form that passes null as the string.
     */
    static void registerComponent1_0(String name, c) {
        Closure closure0 = null
        if (c instanceof Closure) {
            closure0 = c
        } else if (c instanceof Class) {
            closure0 = { String s ->
                [s].asType(c)
            }
        }
        if (closure0) {
            register(name, { String s, Map properties, Closure closure = null ->
                addComponent(closure0.call(s), properties, closure, delegate)
            }, { Map properties, String s, Closure closure = null ->
                addComponent(closure0.call(s), properties, closure, delegate)
            }, { String s, Closure closure = null ->
                addComponent(closure0.call(s), null, closure, delegate)
            }, { Map properties, Closure closure = null ->
                addComponent(closure0.call(null), properties, closure, delegate)
            })
        }
    }

    /**
     * For a class, [s1, s2].asType(c) uses a two-string constructor.
     */
    static void registerComponent2(String name, c) {
        Closure closure0 = null
        if (c instanceof Closure) {
            closure0 = c
        } else if (c instanceof Class) {
            closure0 = { String s1, String s2 ->
                [s1, s2].asType(c)
            }
        }
        register(name, { String s1, String s2, Map properties, Closure closure = null ->
            addComponent(closure0.call(s1, s2), properties, closure, delegate)
        }, { Map properties, String s1, String s2, Closure closure = null ->
            addComponent(closure0.call(s1, s2), properties, closure, delegate)
        }, { String s1, String s2, Closure closure = null ->
            addComponent(closure0.call(s1, s2), null, closure, delegate)
        })
    }

    static void init() {
// 设置CrudView的call()方法，所有CrudView对象都能用call方法创建组件
        CrudView.metaClass.call { Closure closure ->
            delegate.with closure
            return delegate
        }

// 组件列表属性，初始为null
        CrudView.metaClass.'$$$components' = null
        CrudView.metaClass.clearComponents {
            // CrudView的所有组件都保存在$$$components属性中
            // 清除components并返回。如果只有一个元素，直接返回该元素
            def components = delegate.'$$$components'
            // Creates the list lazily on first use.
            if (components == null) {
                components = []
                delegate.'$$$components' = components
            }
            Component component = null
            if (components.size() == 1) {
                component = components[0]
            } else if (components.size() > 1) {
                // A copy is passed because the list is cleared on the next line.
                component = new CUnion(new ArrayList(components))
            }
            components.clear()
            return component
        }

        // obj defaults to the view itself. Leftover components are cleared first so only this
        // closure's components are collected.
        CrudView.metaClass.makeComponent { closure, obj = null ->
            if (obj == null) {
                obj = delegate
            }

            delegate.clearComponents()

            def result
            // A one-parameter closure is cloned so the caller's closure keeps its own delegate; it
            // receives obj both as argument and as delegate.
            if (closure.maximumNumberOfParameters == 1) {
                Closure c = closure.clone()
                c.delegate = obj
                c.resolveStrategy = Closure.DELEGATE_FIRST
                result = c.call(obj)
            } else {
                result = obj.with closure
            }

            // Factory calls return null, because addComponent is void. So a closure ending in
            // input("a") and then br yields null here, and the two collected components come back
            // as one CUnion.
            if (result == null) {
                return delegate.clearComponents()
            } else {
                if (result instanceof List) {
                    return new CUnion(result)
                } else {
                    return result
                }
            }
        }

        // Zero-argument, so also usable as plain br.
        register("br", { ->
            addComponent new CBr(), null, null, delegate
        })

        // 带能够处理 "Map 在前" 和 "Map 在后" 的情况
        register("button", { Object... args ->
            // 扫描参数中的各个对象
            def text = null
            def action = null
            Closure closure = null
            Map map = null
            for (arg in args) {
                if (arg instanceof Map) {
                    map = arg
                    continue
                }

                if (arg instanceof Closure) {
                    closure = arg
                    continue
                }

                if (text == null) {
                    // 第一个非closure, 非map对象为text
                    text = arg
                    continue
                }

                if (action == null) {
                    // 第2个非closure, 非map对象为action
                    action = arg
                }
            }

            // Without a map, both text and action must be truthy, otherwise nothing is added and
            // null is returned.
            if (map == null) {
                // 通过位置确定text, action属性
                if (text && action) {
                    return addComponent(new CButton(text, action), map, closure, delegate)
                }
            } else {
                // Keys already in the map take precedence over positional values; the caller's map
                // is filled in place.
                if (!map.containsKey("text")) {
                    // 如果Map中没有text属性，则使用text参数
                    map["text"] = text
                }

                if (!map.containsKey("action")) {
                    // 如果Map中没有action属性，则使用action参数
                    map["action"] = action
                }

                // 有action时才创建button
                if (map["action"]) {
                    // The constructor gets no arguments here because text and action are set
                    // through the map properties.
                    return addComponent(new CButton(), map, closure, delegate)
                }
            }

            return null
        })

        // Map-only forms.
        registerComponent("href", CHref)
        registerComponent("dateButton", CDateButton)

        // image and img are two names for the same component.
        registerComponent1_0("image", CImage)
        registerComponent1_0("img", CImage)
        registerComponent1_0("label", CLabel)
        registerComponent("menuButton", CMenuButton)

        //带text参数的组件
        registerComponent1("input", CInput)
        registerComponent1("checkbox", CCheckbox)
        registerComponent1("password", CPassword)
        registerComponent1("textarea", CTextArea)
        registerComponent1("combox", CCombox)
        registerComponent1("file", CFile)

        registerComponent1("checkboxGroup", CCheckboxGroup)
        registerComponent1("radioGroup", CRadioGroup)

        // Two-string components.
        registerComponent2("yearMonth", CYearMonth)
        registerComponent2("monthDay", CMonthDay)

        // Adds a columns method taken from TableColumns.columns to table views, and one taken from
        // ChartSeries.series to chart views.
        TableView.metaClass.columns(TableColumns.columns)
        ChartView.metaClass.columns(ChartSeries.series)

        // Makes enableSupportSearch readable as a property; reading it calls the method of that
        // name.
        TreeView.metaClass.getEnableSupportSearch { ->
            delegate.enableSupportSearch()
        }

        // Adds a stats method taken from Stats.stats to StatCrud.
        StatCrud.metaClass.stats(Stats.stats)
    }
}
