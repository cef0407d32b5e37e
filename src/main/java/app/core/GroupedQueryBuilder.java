/*
 * Lets a query nest another builder's conditions inside parentheses.
 */
package app.core;

public class GroupedQueryBuilder extends QueryBuilder<GroupedQueryBuilder> {
    /**
     * Args are appended after this builder's own, in the same order as the group's placeholders in
     * the selection; a null group changes nothing.
     */
    public GroupedQueryBuilder appendGroup(QueryBuilder groupBuilder) {
        if (groupBuilder != null) {
            selection.append("(")
                    .append(groupBuilder.getSelection())
                    .append(")");
            args.addAll(groupBuilder.getArgs());
        }

        return this;
    }
}
