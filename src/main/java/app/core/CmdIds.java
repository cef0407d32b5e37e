/*
 * Holds integer command identifiers and inherits from ErrorCode; the session manager treats a
 * packet whose cmd and subCmd both equal CMD_1 as a kick notice.
 */
package app.core;

/**
 * 项目内的Cmd值
 */
public class CmdIds extends ErrorCode {

    public static final int CMD_1 = 1;

    public static final int CMD_2 = 2;

    public static final int CMD_3 = 3;

    public static final int CMD_4 = 4;

    public static final int CMD_5 = 5;

    public static final int CMD_6 = 6;

    public static final int CMD_7 = 7;

    public static final int CMD_8 = 8;

    public static final int CMD_9 = 9;

    public static final int CMD_10 = 10;

    public static final int CMD_11 = 11;

    public static final int CMD_12 = 12;

    public static final int CMD_13 = 13;

    public static final int CMD_14 = 14;

    public static final int CMD_15 = 15;

    /**
     * Shares the value 14 with CMD_14, so a comparison against either matches the same command.
     */
    public static final int CMD_14_ALT = 14;
}
