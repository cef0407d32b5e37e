/*
 * Integer result codes: zero for success and negative values for failures, split into general and
 * business groups, with -9999 for anything unknown.
 */
package app.core;

/**
 * Every value is distinct, and -990 through -999 are each used exactly once, so each code maps
 * back to one constant.
 */
public class ErrorCodes2 {
    // 通用的错误码定义
    // 成功
    public static final int SUCCESS = 0;
    // 通用错误
    public static final int ERROR_GENERIC = -888;
    // 服务端返回的业务错误
    public static final int ERROR_SERVER = -998;
    // IO错误
    public static final int ERROR_IO = -996;
    // 超时
    public static final int ERROR_TIMEOUT = -999;
    // 存储操作失败
    public static final int ERROR_STORAGE = -997;
    // 解析错误
    public static final int ERROR_PARSE_FAILED = -992;

    // 业务相关的错误码定义
    // 签名认证错误
    public static final int ERROR_SIGN = -990;
    // 认证错误
    public static final int ERROR_AUTH = -991;
    // 解密失败
    public static final int ERROR_DECODE = -995;
    // 下载失败
    public static final int ERROR_DOWNLOAD_FAILED = -993;
    // 操作已被取消
    public static final int ERROR_CANCELLED = -994;

    // 未知错误
    public static final int ERROR_UNKNOWN = -9999;
}
