/*
 * Holds no state and has no behaviour beyond a no-argument constructor.
 */
package app.core;

public class EmptyClause {
    public EmptyClause(){
    }
}
