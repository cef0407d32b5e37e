/*
 * Declares an empty public class that holds no state or behavior.
 */
package app.core;

public class UnusedStub {
}
