/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.components;

import java.util.HashMap;
import java.util.Map;

import net.galnenia.crud.view.Propertied;

/** An input bound to the field of its name; properties it does not declare are kept by name. */
public class CInput extends Component implements Propertied {

    public String name;
    public final Map<String, Object> properties = new HashMap<String, Object>();

    public CInput(String name) {
        this.name = name;
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
