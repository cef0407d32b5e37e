/*
 * Shared names and values for courseware requests: header names, an API path, a parameter key, a
 * placeholder sign and HTTP status codes.
 */
package app.core;

public class CoursewareConstants {
    /**
     * 300 × 24 × 60 × 60 = 25,920,000, which is 300 days when read as seconds.
     */
    public static final long CACHE_EXPIRE_MS = 300 * 24 * 60 * 60L;
    public static final String PARAM_KEY = "key";
    public static final String EMPTY = "";
    public static final String HEADER_USER_SIGN = "X-User-Sign";
    public static final String API_CONTENTS_PATH = "/v5.1/courseware_contents/";
    public static final String HEADER_TENANT_ID = "X-Tenant-ID";//租户ID
    public static final String DUMMY_SIGN = "AAAAAAAAAA";
    public static int HTTP_OK = 200;
    public static int HTTP_NOT_FOUND = 404;
    public static int HTTP_UNAUTHORIZED = 401;
    
}
