/*
 * Translates raw result codes into the app's eight-digit error codes through a fixed switch table,
 * inheriting command ids from CmdIds.
 */
package app.core;

/**
 * 错误码映射
 */
public class ErrorCodeMapper extends CmdIds {
    public static final int ERROR_TYPE_GENERIC = 3;

    public static final int ERROR_MODULE_CODE = 24;

    /**
     * Codes not listed, including 0, 2 and any other negative value, fall to the default, which
     * equals the result for 1: mapErrorCode(2) and mapErrorCode(1) both return 90010001.
     */
    public static int mapErrorCode(int code){
        switch (code){
            case -10005:    return 90010012;
            case -10002:    return 90010013;
            case 1:         return 90010001;
            case 3:         return 90010002;
            case 4:         return 90010003;
            case 5:         return 90010004;
            case 6:         return 90010005;
            case 7:         return 90010006;
            case 8:         return 90010007;
            case 9:         return 90010008;
            case 10:        return 90010009;
            case 11:        return 90010010;
            case 12:        return 90010011;
            case 13:        return 90010221;
            case 14:        return 90010101;
            default:return 90010001;
        }
    }
}
