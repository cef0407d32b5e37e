/*
 * Extends ErrorCode2 with ERROR_CODE, the server error value -20001.
 */
package app.core;

/**
 * 服务器错误码
 */
public class ServerErrorCodes extends ErrorCode2 {
    public static final int ERROR_CODE = -20001;
}
