/*
 * Stand-in for the maker's net.galnenia.thunwind persistence library (served by no registry).
 * Rewrites OQL to H2 SQL and runs it on the session's connection: "?n" and ":n" name the n-th
 * parameter, ":name" a map parameter, a collection or array parameter becomes a list "(?, ?)",
 * double-quoted text becomes a string literal, "limit a,b" becomes "limit b offset a", and a
 * select of a bare entity alias reads whole rows back into entity objects.
 */
package net.galnenia.thunwind;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galnenia.thunwind.map.EntityMap;

public class OQLQuery {

    private static final Pattern LIMIT = Pattern.compile("(?i)\\blimit\\s+(\\S+?)\\s*,\\s*(\\S+)\\s*$");
    private static final Pattern SELECT_ALIAS = Pattern.compile("(?i)^\\s*select\\s+(\\w+)\\s+from\\s");

    private final Session session;

    OQLQuery(Session session) {
        this.session = session;
    }

    public Object queryFirst(String oql, Object[] parameters) throws PersistenceException {
        return first(query(oql, parameters, null, null));
    }

    public Object queryFirst(String oql, Map<String, Object> parameters) throws PersistenceException {
        return first(query(oql, null, parameters, null));
    }

    /** The rows of a select; returnType, when given, is the type of a one-column row or the bean that a wider row fills. */
    public List<Object> query(String oql, Object[] parameters, Class<?> returnType) throws PersistenceException {
        return query(oql, parameters, null, returnType);
    }

    public int update(String oql, Object[] parameters) throws PersistenceException {
        List<Object> values = new ArrayList<Object>();
        String sql = toSql(oql, parameters, null, values);
        try (PreparedStatement statement = prepare(sql, values)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException("cannot run " + sql, e);
        }
    }

    private static Object first(List<Object> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Object> query(String oql, Object[] parameters, Map<String, Object> named, Class<?> returnType) throws PersistenceException {
        EntityMap<?> rowMap = null;
        Matcher select = SELECT_ALIAS.matcher(oql);
        if (select.find()) {
            String alias = select.group(1);
            Matcher from = Pattern.compile("(?i)\\b(?:from|join)\\s+(\\w+)\\s+(?:as\\s+)?" + alias + "\\b").matcher(oql);
            Class<?> type = from.find() ? session.getManager().getEntityClass(from.group(1)) : null;
            if (type != null) {
                rowMap = session.getManager().getEntityMap(type);
                oql = oql.substring(0, select.start(1)) + alias + ".*" + oql.substring(select.end(1));
            }
        }
        List<Object> values = new ArrayList<Object>();
        String sql = toSql(oql, parameters, named, values);
        try (PreparedStatement statement = prepare(sql, values); ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            if (rowMap == null && returnType != null && !returnType.isArray() && count > 1) rowMap = new EntityMap<Object>((Class<Object>) returnType);
            List<Object> rows = new ArrayList<Object>();
            while (rs.next()) {
                if (rowMap != null) {
                    rows.add(read(rs, meta, rowMap));
                } else if (count == 1) {
                    rows.add(returnType == null ? rs.getObject(1) : rs.getObject(1, Session.wrap(returnType)));
                } else {
                    Object[] row = new Object[count];
                    for (int i = 0; i < count; i++) row[i] = rs.getObject(i + 1);
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new PersistenceException("cannot run " + sql, e);
        }
    }

    private static Object read(ResultSet rs, ResultSetMetaData meta, EntityMap<?> rowMap) throws SQLException, ReflectiveOperationException {
        Object row = rowMap.getType().getDeclaredConstructor().newInstance();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            for (Field field : rowMap.getFields().values()) {
                if (field.getName().equalsIgnoreCase(meta.getColumnLabel(i)))
                    field.set(row, rs.getObject(i, Session.wrap(field.getType())));
            }
        }
        return row;
    }

    private PreparedStatement prepare(String sql, List<Object> values) throws SQLException {
        PreparedStatement statement = session.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.size(); i++)
            statement.setObject(i + 1, values.get(i));
        return statement;
    }

    private static String toSql(String oql, Object[] parameters, Map<String, Object> named, List<Object> values) throws PersistenceException {
        oql = LIMIT.matcher(oql).replaceFirst("limit $2 offset $1");
        StringBuilder sql = new StringBuilder();
        int n = oql.length();
        for (int i = 0; i < n; ) {
            char c = oql.charAt(i);
            if (c == '"' || c == '\'') {
                int end = oql.indexOf(c, i + 1);
                if (end < 0) throw new PersistenceException("unclosed text in " + oql);
                sql.append('\'').append(oql.substring(i + 1, end).replace("'", "''")).append('\'');
                i = end + 1;
            } else if ((c == '?' || c == ':') && i + 1 < n && Character.isJavaIdentifierPart(oql.charAt(i + 1))) {
                int end = i + 1;
                while (end < n && Character.isJavaIdentifierPart(oql.charAt(end))) end++;
                bind(sql, parameter(oql.substring(i + 1, end), parameters, named, oql), values);
                i = end;
            } else {
                sql.append(c);
                i++;
            }
        }
        return sql.toString();
    }

    private static Object parameter(String name, Object[] parameters, Map<String, Object> named, String oql) throws PersistenceException {
        if (!Character.isDigit(name.charAt(0))) {
            if (named == null || !named.containsKey(name)) throw new PersistenceException("no parameter " + name + " for " + oql);
            return named.get(name);
        }
        int index = Integer.parseInt(name);
        if (parameters == null || index < 1 || index > parameters.length) throw new PersistenceException("no parameter " + index + " for " + oql);
        return parameters[index - 1];
    }

    private static void bind(StringBuilder sql, Object value, List<Object> values) {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : null;
        if (items == null) {
            boolean inList = sql.toString().trim().toLowerCase().endsWith(" in");
            sql.append(inList ? "(?)" : "?");
            values.add(value);
            return;
        }
        sql.append('(');
        if (items.isEmpty()) sql.append("null");
        for (Object item : items) {
            sql.append(sql.charAt(sql.length() - 1) == '(' ? "?" : ", ?");
            values.add(item);
        }
        sql.append(')');
    }
}
