/*
 * Builds an object query string step by step for one entity or a named selectable, then runs it as
 * a select, delete or update. Groovy dynamic calls such as orderByNameDesc or andNameIs reach
 * methodMissing, which parses the method-name suffix into where and order-by fragments; the
 * overloads that take alias lists accept ready-made text with its own arguments instead. Every
 * path shares the alias, the condition and the inherited args list, so each placeholder is
 * numbered by how many args exist when its fragment is added. Fragments must therefore be added in
 * the same order as their arguments. makeSelectOql joins the parts into the final select.
 */
package net.galnenia.groovy.thunwind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galnenia.commons.util.DataConvert;
import net.galnenia.commons.util.StringUtils;
import net.galnenia.thunwind.PersistenceException;
import net.galnenia.thunwind.PersistenceManager;
import net.galnenia.thunwind.Session;
import net.galnenia.thunwind.map.EntityMap;

/**
 * 基于Groovy的Query实现
 *
 */
public class QueryStruct extends QueryBase{

    /**
     * Mapping of the main entity; used for field-name lookup and the class word after from. It
     * stays null when only a selectable string is given.
     */
    private EntityMap entityMap;
    /**
     * Raw text used after from when no entityMap is set.
     */
    private String selectable;
    /**
     * Single field to project when selects is empty, written as alias.field.
     */
    private String field;
    /**
     * Explicit projection text; when set, it replaces the alias/field default.
     */
    private String selects;
    /**
     * Accumulated where text; each new fragment is combined with it as "(old) link (new)".
     */
    private String condition;
    /**
     * Comma-joined order-by list, built up by both orderBy and orderBy0.
     */
    private String orderBy;
    private String groupBy;
    private String having;
    /**
     * -1 means unset; the limit clause is emitted only when count is positive, and the offset only
     * when start is positive.
     */
    private int start = -1;
    private int count = -1;
    /**
     * Alias of the main entity; the query methods fill it with "b" when it is still empty.
     */
    private String alias;
    /**
     * Joins kept in the order they were added, so that alias lists can be matched to them by
     * position.
     */
    private List<Join> joins;

    /**
     * Direct form: the caller supplies both the manager and the entity mapping.
     */
    public QueryStruct(PersistenceManager manager, EntityMap entityMap) {
        this.manager = manager;
        this.entityMap = entityMap;
    }

    public QueryStruct(Class type) throws Exception {
        // Resolves the manager through the global factory using the entity class, then takes that
        // class's mapping from it.
        this.manager = PersistenceManager.getFactory().getManager(type);
        this.entityMap = manager.getEntityMap(type);
    }

    public QueryStruct(String selectable) {
        // Leaves entityMap null, so the from clause uses this text as it stands.
        this.selectable = selectable;
    }

    public QueryStruct(String selectable, PersistenceManager manager) {
        this.selectable = selectable;
        this.manager = manager;
    }

    public QueryStruct() {
    }

    /**
     * Groovy calls this for undefined methods; the name after the prefix is parsed as order-by or
     * where syntax. orderBy must be tested before or, because "orderBy..." also starts with "or"
     * and would otherwise be read as an or-condition. Names with none of these prefixes are
     * ignored, and the query is returned.
     */
    public Object methodMissing(String name, Object args) throws Exception {
        if(name.startsWith("orderBy"))
            orderBy0(name.substring(7));
        else if(name.startsWith("and"))
            where(name.substring(3),"and", (Object[]) args);
        else if(name.startsWith("or"))
            where(name.substring(2), "or", (Object[]) args);
        return this;
    }

    public void setField(String field) {
        // Clears the inherited list whenever the projection changes; limit, where and orderBy0 do
        // the same.
        this.list = null;
        this.field = field;
    }

    /*
     * 追加一个Join对象
     */
    public QueryStruct join(Join join){
        // Created lazily, so a null joins means no join clauses.
        if(joins == null)
            joins = new ArrayList<Join>();
        joins.add(join);
        return this;
    }


    @Override
    public QueryStruct join(Join join, List<String> aliasList, List<Object> args){
        join(join);
        addArgs(args);
        int n = aliasList.size();
        int m = joins.size();
        for (int i = n -1; i >=0 ; i--) {
            String alias = aliasList.get(i);
            if(!StringUtils.isEmpty(alias)){
                int j = m - n + i;
                // Aliases before the first join have no join to map to; they are left for the
                // main-entity rule below.
                if(j < 0) break;
                if(!StringUtils.isEmpty(this.alias) && this.alias.equals(alias)){
                    return this;
                }
                Join join1 = joins.get(j);
                for (int k = 0; k < m; k++) {
                    if(k != j){
                        Join join2 = joins.get(k);
                        if(!StringUtils.isEmpty(join2.getAlias())  &&   join2.getAlias().equals(alias))
                            return this;
                    }
                }

                if(StringUtils.isEmpty(join1.getAlias()))
                    join1.setAlias(alias);
            }
        }

        // Aliases not matched to a join belong to the main entity. E.g. n=3, m=2 gives
        // aliasList[0].
        if(StringUtils.isEmpty(this.alias) && n > m){
            this.alias = aliasList.get(n - m - 1);
        }
        return this;
    }

    @Override
    public QueryStruct orderBy(String orderBy) {
        // Repeated calls add to the list, so orderBy("a") then orderBy("b") gives "a,b".
        if(this.orderBy != null)
            this.orderBy += "," + orderBy;
        else
            this.orderBy = orderBy;

        return this;
    }

    /**
     * 设置group by条件
     */
    public QueryStruct groupBy(String groupBy) {
        // Replaces any previous group by; it is emitted only if non-null.
        this.groupBy = groupBy;
        return this;
    }

    /**
     * 设置having条件
     */
    public QueryStruct having(String having) {
        // Emitted only after a group by, so a having without groupBy is dropped from the output.
        this.having = having;
        return this;
    }

    /**
     * Parses Groovy name syntax: "NameAndAgeDesc" splits into "Name" and "AgeDesc", each resolved
     * through PersistenceGroovyUtils.getField, giving "<name>,<age> desc". An Asc suffix is just
     * stripped. Unlike where, the alias prefix is added only when an alias is already set; no "b"
     * is supplied here.
     */
    public void orderBy0(String orderBys) throws Exception {
        this.list = null;
        for(String orderBy : orderBys.split("And")){
            boolean desc = false;
            if(orderBy.endsWith("Desc")){
                desc = true;
                orderBy = orderBy.substring(0, orderBy.length() - 4);
            }else if (orderBy.endsWith("Asc")){
                orderBy = orderBy.substring(0, orderBy.length() - 3);
            }

            String s = PersistenceGroovyUtils.getField(orderBy, entityMap);
            // A segment that the mapping cannot resolve aborts the whole call, but segments
            // already appended stay in orderBy.
            if(s == null)
                throw new PersistenceException("cannot parse " + orderBy + " for entity " + entityMap.getType().getName());

            if(this.orderBy != null)
                this.orderBy += ",";
            else
                this.orderBy = "";

            if(!StringUtils.isEmpty(alias))
                s = alias + "." + s;

            this.orderBy += s;
            if(desc)
                this.orderBy += " desc";
        }
    }

    @Override
    public QueryStruct limit(int start, int count) {
        // Takes effect only in makeSelectOqlAndParameters, where these values become trailing
        // parameters.
        this.list = null;
        this.start = start;
        this.count = count;
        return this;
    }

    /**
     * Turns a Groovy-style condition name into where text with positional "?n" placeholders, and
     * appends the matching values to the shared args. Segments are split on And, or on Or when the
     * name has no And; a name containing both returns without adding anything. Example with no
     * prior args: "NameAndAgeGreater" with ("x", 3) gives "b.<name>=?1 And b.<age>>?2" and adds x
     * and 3.
     */
    public void where(String condition, String link, Object[] args) throws Exception{
        // Map form: an empty name and a single Map argument build the name from the keys. For
        // example, {name:"x", age:null} becomes condition "name" with args ["x"], because
        // null-valued entries are skipped.
        if(StringUtils.isEmpty(condition) && args.length == 1 && args[0] instanceof Map){
            Map<String, Object> map = (Map<String, Object>) args[0];
            List<Object> objs = new ArrayList<Object>();
            StringBuilder builder = new StringBuilder();
            for(Map.Entry<String, Object> entry : map.entrySet()){
                String key = entry.getKey();
                Object value = entry.getValue();
                if(value == null) continue;
                if(builder.length() > 0)
                    builder.append("And");

                builder.append(key);
                objs.add(value);
            }

            condition = builder.toString();
            args = objs.toArray();
        }

        this.list = null;
        if(StringUtils.isEmpty(alias))
            alias = "b";
        StringBuilder builder = new StringBuilder();
        String split = "And";
        if(condition.contains("Or")){
            if(condition.contains("And")) return;
            split = "Or";
        }

        if(this.args == null) this.args = new ArrayList<Object>();
        String[] ss = condition.split(split);
        int argIndex = 0;
        boolean first = true;


        for(String s : ss){
            // Splitting can yield empty pieces, for example from a leading separator; these are
            // skipped.
            if(s.isEmpty()) continue;

            String operator =   null;
            String value = null;
            // The NotLike and NotIn checks come before Like and In, because those names also end
            // in Like and In. Not is tested before NotLike, but NotLike ends in Like and not in
            // Not, so it is unaffected.
            if(s.endsWith("Between")){
                operator = " between ";
                s = s.substring(0, s.length() - 7);
            }else if (s.endsWith("Not")){
                operator =  "<>";
                s = s.substring(0, s.length() - 3);
            }else if(s.endsWith("NotLike")){
                operator = " not like ";
                s = s.substring(0, s.length() - 7);
            }else if(s.endsWith("Like")){
                operator = " like ";
                s = s.substring(0, s.length() - 4);
            }else if (s.endsWith("NotIn")){
                operator = " not in ";
                s = s.substring(0, s.length() - 5);
            }else if(s.endsWith("In")){
                operator = " in ";
                s = s.substring(0, s.length() - 2);
            }else{
                String value0 = null;

                // Finds an operator word embedded in the name with a literal value after it. Each
                // match truncates s, so later words are searched only in what remains. For
                // "NameIsNotNull", IsNot matches at 4, leaving s="Name" and value0="Null"; the
                // later Is and Not find nothing, which gives " is not null". A match at index 0 is
                // ignored, so the field part is never empty.
                for(String w : new String[] { "IsNot","Is","Not","<>", "LessThan","GreaterThan","LessEqual","<=","GreaterEqual",">=","Less", "<", "Greater", ">"}){
                    int index = s.lastIndexOf(w);
                    if(index > 0){
                        operator = w;
                        value0 = s.substring(index + w.length());
                        s = s.substring(0, index);
                    }
                }

                if(operator != null){
                    // A bare trailing Is or IsNot with nothing after it drops the segment and
                    // consumes no argument.
                    if(("Is".equals(operator) || "IsNot".equals(operator)) && value0.isEmpty()) continue;
                    if("Is".equals(operator)){
                        if("Null".equals(value0)){
                            operator = " is ";
                            value = "null";
                        }else
                            operator = "=";
                    } else if("IsNot".equals(operator) || "Not".equals(operator)){
                        if("Null".equals(value0)){
                            operator = " is not ";
                            value = "null";
                        }else
                            operator = "<>";
                    }else if("LessThan".equals(operator) || "Less".equals(operator)){
                        operator = "<";
                    }else if("GreaterThan".equals(operator) || "Greater".equals(operator)){
                        operator = ">";
                    }else if("LessEqual".equals(operator)){
                        operator = "<=";
                    }else if("GreaterEqual".equals(operator)){
                        operator = ">=";
                    }

                    // Inline literal: integer text is kept as is, anything else is wrapped in
                    // double quotes, so "StatusIs1" gives =1 and "TypeIsA" gives ="A".
                    if(value == null && !value0.isEmpty()){
                        if(DataConvert.isInteger(value0)){
                            value = value0;
                        }else {
                            value = "\"" + value0 + "\"";
                        }
                    }

                } else if(s.endsWith("Null")){
                    // A name ending in Null with no operator word is written with the in operator
                    // and a literal null, and takes no argument.
                    operator =  " in ";
                    value = "null";
                    s = s.substring(0,s.length() - 4);
                }
            }
            if(!s.isEmpty()){
                // With no operator found, the type of the next argument decides: a Collection or
                // array means in, anything else means equals.
                if(operator == null){
                    Object arg = null;
                    if(args.length > argIndex){
                        arg = args[argIndex];
                    }
                    if(arg instanceof Collection || arg instanceof Object[]){
                        operator = " in ";
                    }else
                        operator =  "=";
                }

                String s1 = PersistenceGroovyUtils.getField(s, entityMap);
                // Unknown fields fail the call. Args already added for earlier segments remain in
                // this.args.
                if(s1 == null) throw new PersistenceException("cannot parse " + s + " for entity " + entityMap.getType().getName());

                if(first)
                    first = false;
                else
                    builder.append(" ").append(split).append(" ");

                // The field is always prefixed with the alias, which is at least "b" at this
                // point.
                builder.append(alias).append(".").append(s1).append(operator);
                if(value != null)
                    builder.append(value);
                else {
                    if(" between ".equals(operator)){
                        // Placeholders are numbered from the current args size, so the numbers
                        // stay consistent with fragments added earlier.
                        builder.append("?").append(this.args.size() + 1).append(" and ").append("?").append(this.args.size() + 2);

                        // With a single segment, the bounds may come as one List or array
                        // argument, or as the first two call arguments. Any missing bound is added
                        // as null, so two args are always added.
                        if(ss.length == 1) {
                            if (args.length > 0) {
                                Object arg = args[0];
                                if (arg instanceof List) {
                                    List list = (List) arg;
                                    if (list.size() > 0)
                                        this.args.add(list.get(0));
                                    else
                                        this.args.add(null);

                                    if (list.size() > 1)
                                        this.args.add(list.get(1));
                                    else
                                        this.args.add(null);
                                } else if (arg instanceof Object[]) {
                                    Object[] objs = (Object[]) arg;
                                    if (objs.length > 0)
                                        this.args.add(objs[0]);
                                    else
                                        this.args.add(null);

                                    if (objs.length > 1)
                                        this.args.add(objs[1]);
                                    else
                                        this.args.add(null);
                                } else {
                                    this.args.add(arg);
                                    if (args.length > 1)
                                        this.args.add(args[1]);
                                    else
                                        this.args.add(null);
                                }
                            } else {
                                this.args.add(null);
                                this.args.add(null);
                            }
                        } else {
                            // With several segments, each between takes exactly one argument. A
                            // scalar becomes the lower bound and null the upper bound.
                            if (args.length > argIndex) {
                                Object arg = args[argIndex++];
                                if (arg instanceof List) {
                                    List list = (List) arg;
                                    if (list.size() > 0)
                                        this.args.add(list.get(0));
                                    else
                                        this.args.add(null);

                                    if (list.size() > 1)
                                        this.args.add(list.get(1));
                                    else
                                        this.args.add(null);
                                } else if (arg instanceof Object[]) {
                                    Object[] objs = (Object[]) arg;
                                    if (objs.length > 0)
                                        this.args.add(objs[0]);
                                    else
                                        this.args.add(null);

                                    if (objs.length > 1)
                                        this.args.add(objs[1]);
                                    else
                                        this.args.add(null);
                                } else {
                                    this.args.add(arg);
                                    this.args.add(null);
                                }
                            } else {
                                this.args.add(null);
                                this.args.add(null);
                            }
                        }
                    }else if(" in ".equals(operator)){
                        builder.append("?").append(this.args.size() + 1);
                        // With a single segment, varargs such as findByIdIn(1,2,3) are passed as
                        // the whole args array. A lone null, a Collection or an array is passed as
                        // it stands.
                        if(ss.length == 1){
                            if(args.length > 0){
                                Object arg = args[0];
                                if(args.length == 1 && arg == null)
                                    this.args.add(null);
                                else if(arg instanceof Collection || arg instanceof  Object[])
                                    this.args.add(arg);
                                else
                                    this.args.add(args);
                            }else{
                                this.args.add(null);
                            }
                        }else{
                            if(args.length > argIndex){
                                this.args.add(args[argIndex++]);
                            }else{
                                this.args.add(null);
                            }
                        }
                    }else{
                        builder.append("?").append(this.args.size() + 1);
                        // A missing argument is added as null, so the numbering still matches.
                        if(args.length > argIndex){
                            this.args.add(args[argIndex++]);
                        }else{
                            this.args.add(null);
                        }
                    }
                }
            }
        }

        // Combining keeps earlier groups intact; for example, an existing "A" plus an or-fragment
        // "B" gives "(A) or (B)".
        if(this.condition == null)
            this.condition = builder.toString();
        else
            this.condition = "(" + this.condition + ") " + link + " " + "(" + builder.toString() + ")";
    }

    /**
     * The first alias names the main entity, if it has none yet. Each later alias i goes to join
     * i-1, up to the number of joins. For example, aliases [a,c,d] with one join give main a and
     * join c, and d is ignored. Joins and the main entity that already have aliases keep them.
     */
    private void initAlias(List<String> aliasList){
        if(aliasList != null && aliasList.size() > 0){
            if(StringUtils.isEmpty(this.alias))
                this.alias = aliasList.get(0);
            if(joins != null){
                int n = aliasList.size();
                int m = joins.size() + 1;

                if(m < n)
                    n = m;

                for (int i = 1; i < n; i++) {
                    String alias = aliasList.get(i);
                    Join join = joins.get(i - 1);
                    if(StringUtils.isEmpty(join.getAlias())){
                        join.setAlias(alias);
                    }
                }
            }
        }
    }

    @Override
    public QueryStruct where0(String condition, String link, List<String> aliasList, List<Object> args) {
        initAlias(aliasList);
        addArgs(args);
        if(this.condition == null)
            this.condition = condition;
        else
            this.condition = "(" + this.condition + ") " + link + " " + "(" + condition + ")";
        return this;
    }

    @Override
    public QueryStruct select(String selects,List<String> aliasList, List<Object> args, Class returnType) {
        // Only one projection is allowed through this overload; the two-argument select below
        // overwrites without checking.
        if(this.selects != null) throw new IllegalStateException("selects is alreadly exists");
        this.returnType = returnType;
        initAlias(aliasList);
        addArgs(args);
        this.selects = selects;
        return this;
    }

    @Override
    public QueryStruct select(String selects, Class returnType) {
        this.returnType = returnType;
        this.selects = selects;
        return this;
    }

    @Override
    public QueryStruct orderBy(String orderBy,List<String> aliasList, List<Object> args) {
        initAlias(aliasList);
        addArgs(args);
        return orderBy(orderBy);
    }

    public QueryStruct groupBy(String groupBy,List<String> aliasList, List<Object> args) {
        initAlias(aliasList);
        addArgs(args);
        return groupBy(groupBy);
    }

    public QueryStruct having(String having,List<String> aliasList, List<Object> args) {
        initAlias(aliasList);
        addArgs(args);
        return having(having);
    }

    @Override
    protected void makeSelectOql(StringBuilder builder) {

        // Defaults the alias so that the projection, the from clause and the where fragments all
        // agree on "b".
        if(StringUtils.isEmpty(alias))
            alias = "b";

        builder.append("select ");
        // Projection priority: explicit selects, then alias.field, then the bare alias, which
        // selects whole entities.
        if(!StringUtils.isEmpty(selects)){
            builder.append(selects);
        }else{
            if(!StringUtils.isEmpty(field))
                builder.append(alias).append(".").append(field);
            else
                builder.append(alias);
        }
        builder.append(" from ");

        if(entityMap != null)
            builder.append(PersistenceManager.getClassWord(entityMap.getType()));
        else
            builder.append(selectable);
        builder.append(" ").append(alias);

        if(joins != null){
            for(Join join : joins){
                builder.append(" ").append(join.getJoinType()).append(" ");
                Object selectable = join.getSelectable();
                // A join target may be an entity class, raw text, or another QueryStruct, which is
                // embedded as a parenthesised subquery.
                if(selectable instanceof Class)
                    builder.append(PersistenceManager.getClassWord((Class)selectable));
                else if(selectable instanceof String)
                    builder.append(selectable);
                else if(selectable instanceof QueryStruct)
                    builder.append("(").append(((QueryStruct) selectable).getSelectOql()).append(")");

                String alias = join.getAlias();
                if(!StringUtils.isEmpty(alias))
                    builder.append(" ").append(alias);
                String on = join.getOn();
                if(!StringUtils.isEmpty(on))
                    builder.append(" on ").append(on);
            }
        }

        if(!StringUtils.isEmpty(this.condition))
            builder.append(" where ").append(this.condition);

        //group by
        if(this.groupBy != null){
            builder.append(" group by ").append(this.groupBy);
            // Having is nested inside the group-by check, so it is never emitted alone.
            if(this.having != null){
                builder.append(" having ").append(this.having);
            }
        }

        if(this.orderBy != null)
            builder.append(" order by ").append(this.orderBy);
    }

    @Override
    protected void makeSelectOqlAndParameters() {
        if(StringUtils.isEmpty(alias))
            alias = "b";

        StringBuilder builder = new StringBuilder();
        makeSelectOql(builder);


        List parameters = null;
        // Works on a copy, so the limit values are never added to the shared args, and repeated
        // calls do not stack them.
        if(args != null)
            parameters = new ArrayList(args);

        if(count > 0){
            if(parameters == null)
                parameters = new ArrayList();
            builder.append(" limit ");
            // Limit placeholders use the ":n" form and are numbered after the existing args. For
            // example, 2 args with start=10 and count=20 give " limit :3,:4" and parameters
            // [a1,a2,10,20]. With start 0 or less, only ":3" is written.
            if(start > 0){
                parameters.add(start);
                builder.append(":").append(parameters.size()).append(",");
            }
            parameters.add(count);
            builder.append(":").append(parameters.size());
        }

        this.oql = builder.toString();
        if(parameters != null)
            this.parameters = parameters.toArray();
        else
            this.parameters = null;
    }

    /**
     * Deletes the rows that match the accumulated condition and returns the count from the OQL
     * update call, using the same args.
     */
    public int delete() throws Exception {
        if(StringUtils.isEmpty(alias)) alias = "b";
        Session session = null;
        boolean sessionExists = false;
        try {
            session = manager.currentSession();
            // Remembers whether the session was already open, so that only a session opened here
            // is closed in finally.
            sessionExists = session != null;

            if(session == null)
                session = manager.getSession();

            String oql = "delete from " + PersistenceManager.getClassWord(entityMap.getType()) + " " + alias + " where " + condition;
            Object[] parameters = null;
            if(args != null)
                parameters = args.toArray();
            return session.getOQLQuery().update(oql, parameters);
        }finally {
            // Close errors are swallowed, so they cannot replace the result or the original
            // exception.
            if(session != null && !sessionExists) {
                try {
                    session.close();
                }catch (Throwable e){}
            }
        }
    }

    /**
     * Map keys are written as field text directly, without getField lookup. Non-null values get
     * ":n" placeholders after the existing args. For example, with args [x] and {name:"n",
     * note:null}, the set clause is "name=:2,note=null" and the parameters are [x,"n"]. The alias
     * is added only if it is already set.
     */
    public int update(Map<String, Object> values) throws Exception {
        Session session = null;
        boolean sessionExists = false;
        try {
            session = manager.currentSession();
            sessionExists = session != null;

            if(session == null)
                session = manager.getSession();


            StringBuilder builder =new StringBuilder( "update ").append(PersistenceManager.getClassWord(entityMap.getType()));

            if(!StringUtils.isEmpty(alias))
                builder.append(" ").append(alias);

            builder.append(" set ");
            List<Object> parameters = new ArrayList<Object>();
            if(args != null)
                parameters.addAll(args);
            boolean first = true;
            for(Map.Entry<String, Object> entry : values.entrySet()){
                Object value = entry.getValue();

                if(first) first = false;
                else   builder.append(",");


                builder.append(entry.getKey()).append("=");
                if(value == null)
                    builder.append("null");
                else {
                    parameters.add(value);
                    builder.append(":").append(parameters.size());
                }
            }

            builder.append(" where ").append(condition);

            return session.getOQLQuery().update(builder.toString(), parameters.toArray());
        }finally {
            if(session != null && !sessionExists) {
                try {
                    session.close();
                }catch (Throwable e){}
            }
        }
    }

    /**
     * Takes prebuilt set text; its placeholders share numbering with the condition args, so both
     * must agree on the order after addArgs.
     */
    public int update(String sets, List<String> aliasList, List<Object> args) throws Exception {
        initAlias(aliasList);
        addArgs(args);
        if(StringUtils.isEmpty(alias)) alias = "b";
        Session session = null;
        boolean sessionExists = false;
        try {
            session = manager.currentSession();
            sessionExists = session != null;

            if(session == null)
                session = manager.getSession();

            String oql = "update " + PersistenceManager.getClassWord(entityMap.getType()) + " " + alias + " set " + sets + " where " + condition;
            Object[] parameters = null;
            if(this.args != null)
                parameters = this.args.toArray();
            return session.getOQLQuery().update(oql, parameters);
        }finally {
            if(session != null && !sessionExists) {
                try {
                    session.close();
                }catch (Throwable e){}
            }
        }
    }
}
