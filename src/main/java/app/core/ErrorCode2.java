/*
 * Defines integer error codes whose names spell out their values. Every value from -10000 to
 * -10007 is present, plus -200, declared out of numeric order.
 */
package app.core;

public class ErrorCode2 {
   public static final int ERROR_CODE_MINUS_10005 = -10005;
   public static final int ERROR_CODE_MINUS_10004 = -10004;
   public static final int ERROR_CODE_MINUS_10003 = -10003;
   public static final int ERROR_CODE_MINUS_10007 = -10007;
   public static final int ERROR_CODE_MINUS_10000 = -10000;
   /**
    * The only code outside the contiguous -10000 to -10007 block.
    */
   public static final int ERROR_CODE_MINUS_200 = -200;
   public static final int ERROR_CODE_MINUS_10006 = -10006;
   public static final int ERROR_CODE_MINUS_10001 = -10001;
   public static final int ERROR_CODE_MINUS_10002 = -10002;
}
