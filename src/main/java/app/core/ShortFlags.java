/*
 * Holds eleven mutable static short values, each starting at zero, that any code can read or
 * change as shared global state.
 */
package app.core;

public class ShortFlags {
    public static short shortValue1 = 0;
    public static short shortValue2 = 0;
    public static short shortValue3 = 0;
    public static short shortValue4 = 0;
    public static short shortValue5 = 0;
    public static short shortValue6 = 0;
    public static short shortValue7 = 0;
    public static short shortValue8 = 0;
    public static short shortValue9 = 0;
    public static short shortValue10 = 0;
    public static short shortValue11 = 0;
}
