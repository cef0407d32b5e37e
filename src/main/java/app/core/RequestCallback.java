package app.core;

/**
 * Hooks for one request; onRequestFail carries the HTTP code, any response text and the cause.
 */
public interface RequestCallback {

    /**
     * 开始请求回调
     */
    public void onRequestStart();

    /**
     * 请求结束回调
     */
    public void onRequestFinish();

    /**
     *                     +  okeey
     *                    / \
     * request result ---<
     *                    \ /
     *                     -  faiiled
     */

    /**
     * @param response  request result
     */
    public void onRequestSuccess(int httpCode, String response);

    /**
     * @param httpCode 404 500
     * @param error    丢失包, 丢失连接
     */
    public void onRequestFail(int httpCode, String response, Throwable error);

}
