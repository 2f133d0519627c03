package net.galnenia.groovy.thunwind;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import net.galnenia.thunwind.PersistenceManager;

/**
 * Base of the query builders. The query is itself the list of its results: the first read builds
 * the OQL and its parameters, runs them through the manager's session and caches the rows in list,
 * which a change to the query clears.
 */
public abstract class QueryBase extends AbstractList<Object> {

    protected PersistenceManager manager;
    protected List list;
    protected List<Object> args;
    protected Class returnType;
    protected String oql;
    protected Object[] parameters;

    public abstract QueryBase join(Join join, List<String> aliasList, List<Object> args);

    public abstract QueryBase orderBy(String orderBy);

    public abstract QueryBase orderBy(String orderBy, List<String> aliasList, List<Object> args);

    public abstract QueryBase limit(int start, int count);

    public abstract QueryBase where0(String condition, String link, List<String> aliasList, List<Object> args);

    public abstract QueryBase select(String selects, List<String> aliasList, List<Object> args, Class returnType);

    public abstract QueryBase select(String selects, Class returnType);

    protected abstract void makeSelectOql(StringBuilder builder);

    protected abstract void makeSelectOqlAndParameters();

    /** The first count rows. */
    public QueryBase top(int count) {
        return limit(0, count);
    }

    /** Appends arguments that the query's text refers to by number. */
    public void addArgs(List<Object> args) {
        if (args == null || args.isEmpty()) return;
        this.list = null;
        if (this.args == null) this.args = new ArrayList<Object>();
        this.args.addAll(args);
    }

    /** The select OQL without its limit, as used for a sub-query. */
    public String getSelectOql() {
        StringBuilder builder = new StringBuilder();
        makeSelectOql(builder);
        return builder.toString();
    }

    private List results() {
        if (list == null) {
            makeSelectOqlAndParameters();
            try {
                list = (List) PersistenceGroovyUtils.inSession(manager,
                        session -> session.getOQLQuery().query(oql, parameters, returnType));
            } catch (Exception e) {
                throw new IllegalStateException("cannot run " + oql, e);
            }
        }
        return list;
    }

    @Override
    public Object get(int index) {
        return results().get(index);
    }

    @Override
    public int size() {
        return results().size();
    }
}
