/*
 * Adds dynamic "~name" methods to the ViewHelper metaclass that turn a title, an owner and a raw
 * argument list into a view component. registerComponent fills an ordered list of named slots from
 * positional arguments, then fills any gaps by name from a Map argument. The result is a component
 * class built from the slots, or a closure called with the raw list. The static block registers
 * the basic components at class load, plus two cell builders keyed by a field name.
 */
package net.galnenia.groovy.crud

import net.galnenia.crud.view.HrefCell
import net.galnenia.crud.view.LabelCell
import net.galnenia.crud.view.components.CButton
import net.galnenia.crud.view.components.CCheckbox
import net.galnenia.crud.view.components.CCheckboxGroup
import net.galnenia.crud.view.components.CCombox
import net.galnenia.crud.view.components.CFile
import net.galnenia.crud.view.components.CHref
import net.galnenia.crud.view.components.CImage
import net.galnenia.crud.view.components.CLabel
import net.galnenia.crud.view.components.CPassword
import net.galnenia.crud.view.components.CRadioGroup
import net.galnenia.crud.view.components.CTextArea

/**
 * 界面视图编写的帮助类
 */
abstract class ViewHelper extends CrudHelper{
    /**
     * Returns the object held by the CrudHelper base class, exposed as the view.
     */
    def getView(){
        return getObj()
    }
    ViewHelper(def view) {
        super(view)
    }

    /**
     * 注册一个视图组件：位置参数依次对应 parameterNames，缺少的值从 Map 参数中按名称取得，
     * '~' 表示该位置必须由位置参数给出
     */
    static void registerComponent(String name, def c, String... parameterNames) {
        ViewHelper.metaClass."~${name}" { String title, Object owner, List args ->
            int count = parameterNames.length
            Object[] objs = new Object[count]
            int index = 0
            Map otherPs = null
            for (arg in args) {
                // A Map is not counted as a positional value; if several are passed, the last one
                // is used for lookups.
                if (arg instanceof Map) {
                    otherPs = arg
                    continue
                }
                // Positional values beyond the declared names are dropped.
                if (index < count) {
                    if (arg instanceof Closure) {
                        // Wrapped closures are unwrapped first so that the value getter wraps the
                        // real closure.
                        if (arg.metaClass.getMetaMethod("getRealClosure")) {
                            arg = arg.getRealClosure()
                        }
                        arg = CrudViewHelper.toValueGetter(arg)
                    }
                    objs[index++] = arg
                }
            }
            for (int i = 0; i < count; i++)
                // A slot still null is filled from the Map by name; a '~' slot or a missing entry
                // makes the method return false. E.g. button with ["OK", [action: a]] gives ["OK",
                // a].
                if (parameterNames[i] && (objs[i] == null)) if (parameterNames[i] == '~') return false; else {
                    if (otherPs == null) {
                        return false
                    }
                    //初始化值
                    def pname = parameterNames[i]
                    if (otherPs[pname] == null) {
                        return false
                    }
                    objs[i] = otherPs[pname]
                }
            // A closure component receives the raw argument list, not the filled slots.
            if(c instanceof Closure)return c.call(args)
            // Groovy coerces the array by calling a constructor with the slot values as arguments,
            // so CLabel gets its one text value.
            if(c instanceof Class)return objs.asType(c)
            return null
        }
    }

    static {//启用动态的视图组件创建
        //加入基本组件
        registerComponent("button", CButton.class, 'text', 'action')
        registerComponent("label", CLabel.class, 'text')
        registerComponent("href", CHref.class, 'text')
        registerComponent("image", CImage.class, 'icon')
        registerComponent("img", CImage.class, 'icon')
        registerComponent("checkbox", CCheckbox.class, '~')
        registerComponent("textarea", CTextArea.class, '~')
        registerComponent("password", CPassword.class, '~')
        registerComponent("file", CFile.class, '~')
        registerComponent("combox", CCombox.class, '~')
        registerComponent("checkboxGroup", CCheckboxGroup.class, '~')
        registerComponent("radioGroup", CRadioGroup.class, '~')


        ViewHelper.metaClass.'~hrefCell' { String title, Object owner, List args ->
            String field = args.find{it instanceof String || it instanceof GString}
            if(field){
                return new HrefCell(field)
            }
            return null
        }
        ViewHelper.metaClass.'~labelCell' { String title, Object owner, List args ->
            String field = args.find{it instanceof String || it instanceof GString}
            if(field){
                return new LabelCell(field)
            }
            return null
        }
    }
}
