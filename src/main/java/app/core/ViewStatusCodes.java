/*
 * Three int constants, 1 to 3, each inlined where referenced.
 */
package app.core;

public class ViewStatusCodes {

    public static final int STATUS_ONE = 1;

    public static final int STATUS_TWO = 2;

    public static final int STATUS_THREE = 3;
}
