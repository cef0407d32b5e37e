/*
 * Declares short status constants with values 0, 1, 18, 19 and 20.
 */
package app.core;

/**
 * 系统内的状态定义
 */
public class StatusCodes {

    public static final short TYPE_0 = 0;

    public static final short TYPE_1 = 1;

    public static final short TYPE_18 = 18;

    public static final short TYPE_19 = 19;

    public static final short TYPE_20 = 20;
}
