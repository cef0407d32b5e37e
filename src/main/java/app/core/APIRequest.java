package app.core;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Holds one request: a base url joined once with a path, plus params, headers, body, a tag and a
 * callback that callers may change.
 */
public class APIRequest {


    /**
     * 拼接路径时用到的分隔符
     */
    public static final String PATH_SEPARATOR = "/";

    private static final String TAG = "APIRequest";

    /**
     * 初始化时赋值, 不可变, 禁止修改
     */
    private String url;

    /**
     * 参数
     */
    private HashMap<String, Object> params = new HashMap<>();

    private HashMap<String, String> headers = new HashMap<>();

    private String body = "";

    private Object userTag;

    private String userAgent;

    private String targetDest;

    private ResponseHolder<String> callback;

    /**
     * @param path 请求路径, 将拼接到url与参数url间
     * @param url  基础的url路径
     * @throws IllegalArgumentException if url is null
     */
    public APIRequest(String url, String path) {
        // Only a null url is rejected; a null or empty path leaves the url as given.
        if (null == url) {
            throw new IllegalArgumentException("url should not be null");
        }
        this.url = url;

        // 拼接路径与url
        if (!TextUtils.isEmpty(path)) {
            this.url = joinPath(PATH_SEPARATOR, this.url, path);
        }
    }

    /**
     * A download: the url fetched as it is, the file it is saved to, and the caller's tag.
     */
    public APIRequest(String url, String targetDest, Object tag) {
        this(url, null);
        this.targetDest = targetDest;
        this.userTag = tag;
    }

    /**
     * 获取请求的Url
     */
    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        Log.d(TAG, "mRequestParams = " + params);
        // This is the live map, so changes by the caller alter this request.
        return params;
    }


    @Deprecated
    public HashMap<String, Object> getParamsLegacy() {
        return getParams();
    }

    public APIRequest addParam(String key, Object value) {
        // A repeated key replaces the earlier value.
        params.put(key, value);
        return this;
    }

    public APIRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public APIRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public String getBody() {
        return body;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public APIRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * 获取用户Tag
     */
    public Object getUserTag() {
        return userTag;
    }

    /**
     * 设置用户Tag
     */
    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }


    @Nullable
    public ResponseHolder<String> getCallback() {
        return callback;
    }


    public void setCallback(ResponseHolder<String> callback) {
        this.callback = callback;
    }

    /**
     * 简单拼接路径
     * join(",", "a,", "b") => "a,b"
     * join(",", "a", "b") => "a,b"
     * join(",", "a", ",b") => "a,b"
     * join(",", "a,", ",b") => "a,b"
     */
    private String joinPath(String separator, String base, String path) {
        // 移除基础路径结尾的符号
        String url = base.endsWith(separator) ? base.substring(0, base.length() - separator.length()) : base;
        // 移除path开头的分隔符
        String trimmedPath = path.startsWith(separator) ? path.substring(separator.length()) : path;
        // Only one separator is stripped from each side, so "a//" and "b" give "a//b".
        return url + separator + trimmedPath;
    }
}
