/*
 * Int status codes. The five named states run from -1 to 3, and each of the three CODE_ constants
 * equals the number in its own name; all are inlined at compile time.
 */
package app.core;

/**
 * 结果回传code
 *
 */
public class ResultCodes {

    /**
     * 未知
     */
    public static final int UNKNOWN = -1;

    /**
     * 空闲
     */
    public static final int IDLE = 0;

    /**
     * 完成
     */
    public static final int DONE = 1;

    /**
     * 加载中
     */
    public static final int LOADING = 2;

    /**
     * 失败
     */
    public static final int FAILED = 3;

    public static final int CODE_100001 = 100001;

    public static final int CODE_100003 = 100003;

    public static final int CODE_100002 = 100002;
}
