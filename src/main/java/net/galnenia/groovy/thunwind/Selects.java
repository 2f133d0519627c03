/*
 * Holds a query string and its result class, both set once in the constructor and read through
 * getters.
 */
package net.galnenia.groovy.thunwind;

public class Selects {

    private String query;
    private Class returnType;

    public Selects(String query, Class returnType) {
        this.query = query;
        this.returnType = returnType;
    }

    public String getQuery() {
        return query;
    }

    public Class getReturnType() {
        return returnType;
    }
}
