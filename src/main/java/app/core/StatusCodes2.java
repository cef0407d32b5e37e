/*
 * Six short string codes, a1 to a6; the same strings appear in the other short-code classes.
 */
package app.core;

// Short code constants.
public class StatusCodes2 {
    public static final String CODE_A1 = "a1";
    public static final String CODE_A2 = "a2";
    public static final String CODE_A3 = "a3";
    public static final String CODE_A4 = "a4";
    public static final String CODE_A5 = "a5";
    public static final String CODE_A6 = "a6";
}
