/*
 * Three integer levels, numbered 1 to 3 from low to high.
 */
package app.core;

public class Modes {
    public static final int MODE_LOW = 1;
    public static final int MODE_MID = 2;
    public static final int MODE_HIGH = 3;
}
