/*
 * Eight short string codes, a1 to a8. Their values equal the first eight in ColumnCodes, so they
 * compare equal as strings across the two classes.
 */
package app.core;

// Short code constants.
public class SourceCodes {
    public static final String CODE_A1 = "a1";

    public static final String CODE_A2 = "a2";

    public static final String CODE_A3 = "a3";

    public static final String CODE_A4 = "a4";

    public static final String CODE_A5 = "a5";

    public static final String CODE_A6 = "a6";

    public static final String CODE_A7 = "a7";

    public static final String CODE_A8 = "a8";
}
