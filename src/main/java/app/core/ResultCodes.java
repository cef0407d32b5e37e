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
}
