package net.galnenia.groovy.thunwind;

/**
 * A join of a query: its type ("join", "left join" ...), what it joins (an entity class, OQL text
 * or a QueryStruct as a sub-query), its alias and its on condition.
 */
public class Join {

    private final String joinType;
    private final Object selectable;
    private final String on;
    private String alias;

    public Join(String joinType, Object selectable, String on) {
        this.joinType = joinType;
        this.selectable = selectable;
        this.on = on;
    }

    public String getJoinType() {
        return joinType;
    }

    public Object getSelectable() {
        return selectable;
    }

    public String getOn() {
        return on;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
