/*
 * Four short string codes, a1 to a4; equal strings also appear in ColumnCodes.
 */
package app.core;

// Short code constants.
public class EventCodes2 {
    public static final String CODE_A1 = "a1";
    public static final String CODE_A2 = "a2";
    public static final String CODE_A3 = "a3";
    public static final String CODE_A4 = "a4";
}
