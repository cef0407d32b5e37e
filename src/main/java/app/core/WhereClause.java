/*
 * A where clause with no content, whose toString always returns null.
 */
package app.core;

public class WhereClause {
    public WhereClause(){
    }

    @Override
    public String toString() {
        return null;
    }
}
