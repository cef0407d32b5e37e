/*
 * Two-character string codes a1 to a9 and then aa to aj. EventCodes2, SourceCodes and StatusCodes2
 * reuse the same strings, so a code value alone does not show which class it came from.
 */
package app.core;

// Short code constants.
public class ColumnCodes {
    public static final String CODE_A1 = "a1";
    public static final String CODE_A2 = "a2";
    public static final String CODE_A3 = "a3";
    public static final String CODE_A4 = "a4";
    public static final String CODE_A5 = "a5";
    public static final String CODE_A6 = "a6";
    public static final String CODE_A7 = "a7";
    public static final String CODE_A8 = "a8";

    /**
     * After a9 the second character switches from digits to letters.
     */
    public static final String CODE_A9 = "a9";
    public static final String CODE_AA = "aa";
    public static final String CODE_AB = "ab";
    public static final String CODE_AC = "ac";

    public static final String CODE_AD = "ad";
    public static final String CODE_AE = "ae";
    public static final String CODE_AF = "af";
    public static final String CODE_AG = "ag";

    public static final String CODE_AH = "ah";
    public static final String CODE_AI = "ai";

    public static final String CODE_AJ = "aj";
}
