/*
 * Builds a SQL selection string and its bound arguments side by side. Each where method appends
 * the column followed by the condition's text, then turns the value into one or more string args;
 * and() and or() append connectives between conditions. The type parameter T lets subclasses such
 * as GroupedQueryBuilder keep their own type through chained calls.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T extends QueryBuilder> {
    protected StringBuilder selection = new StringBuilder();
    protected List<String> args = new ArrayList<>();

    public T and() {
        selection.append(" AND ");
        return (T) this;
    }

    public T or() {
        selection.append(" OR ");
        return (T) this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getArgsArray() {
        String[] toReturn = new String[args.size()];
        args.toArray(toReturn);
        return toReturn;
    }

    /**
     * Returns the live list so GroupedQueryBuilder can copy from it; getArgsArray gives callers a
     * fresh array instead.
     */
    List<String> getArgs() {
        return args;
    }

    public T whereInt(String column, SqlCondition condition, int value) {
        return addCondition(column, condition, value);
    }

    public T whereLong(String column, SqlCondition condition, long value) {
        return addCondition(column, condition, value);
    }

    public T whereString(String column, SqlCondition condition, String value) {
        return addCondition(column, condition, value);
    }

    public T whereStringArray(String column, SqlCondition condition, String[] value) {
        return addCondition(column, condition, value);
    }

    public T whereList(String column, SqlCondition condition, List<String> value) {
        return addCondition(column, condition, value);
    }

    /**
     * An empty column or null condition leaves selection and args untouched. With condition text
     * c, whereInt("age", c, 5).and().whereString("name", c, "x") gives selection "age" + c + " AND
     * name" + c and args ["5", "x"].
     */
    protected T addCondition(String column, SqlCondition condition, Object value) {
        if (TextUtils.isEmpty(column) || condition == null) {
            return (T) this;
        }

        selection.append(column);
        selection.append(condition.toString());
        addArg(value);

        return (T) this;
    }

    /**
     * Integer and Long become decimal strings, Boolean becomes "1" or "0", arrays and lists add
     * one arg per element in order, and anything else uses toString, so a null value throws
     * NullPointerException.
     */
    protected void addArg(Object value) {
        if (value instanceof Integer || value instanceof Long) {
            args.add(String.valueOf(value));
        } else if (value instanceof Boolean) {
            args.add(((boolean) value) ? "1" : "0");
        } else if (value instanceof String) {
            args.add((String) value);
        } else if (value instanceof String[]) {
            for (String arg : (String[]) value) {
                args.add(arg);
            }
        } else if (value instanceof List) {
            for (String arg : (List<String>) value) {
                args.add(arg);
            }
        } else {
            args.add(value.toString());
        }
    }
}
