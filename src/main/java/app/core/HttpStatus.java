/*
 * Helper status codes: -1 when no reply arrives, -2 when parsing fails.
 */
package app.core;

/**
 * HTTP请求状态码
 */
public class HttpStatus {
    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_NO_RESPONSE = -1;

    public static final int STATUS_PARSE_ERROR = -2;

    public static final int STATUS_UNKNOWN_ERROR = -3;
}
