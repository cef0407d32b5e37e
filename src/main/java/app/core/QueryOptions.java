/*
 * Gathers the pieces of a query, selection and args from a QueryBuilder plus optional columns,
 * where clause and order, and returns each as a string or array, with null for any piece never
 * set.
 */
package app.core;

import com.quavivik.common.db.OrderBy;

public class QueryOptions {
    private WhereClause where;
    private String[] args;
    private OrderBy orderBy;
    private String selection;
    private ColumnList columns;

    /**
     * Takes a snapshot: the selection becomes a String and the args are copied into a new array,
     * so later changes to the builder do not reach these options.
     */
    public QueryOptions fromBuilder(QueryBuilder bld) {
        selection = bld.getSelection();
        args = bld.getArgsArray();
        return this;
    }

    public String getSelection() {
        return selection;
    }

    public QueryOptions setOrderBy(OrderBy o) {
        this.orderBy = o;
        return this;
    }

    public QueryOptions setWhere(WhereClause clause) {
        this.where = clause;
        return this;
    }

    public QueryOptions setColumns(ColumnList o) {
        this.columns = o;

        return this;
    }

    public String getColumns() {
        return columns == null ? null : columns.toString();
    }


    /**
     * With the WhereClause defined here, toString returns null, so this returns null whether or
     * not a clause was set.
     */
    public String getWhere() {
        return where == null ? null : where.toString();
    }

    public String getOrderBy() {
        return orderBy == null ? null : orderBy.toString();
    }


    public String[] getArgs() {
        return args;
    }


}
