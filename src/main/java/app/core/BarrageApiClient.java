/*
 * Sends HTTP requests through RestVolley and returns the raw response body as a String, with no
 * JSON parsing. request and requestAsync wrap executeSync in an HttpTask and route its result to a
 * ResponseCallback, while requestSync calls executeSync directly. executeSync turns the RestVolley
 * response into an HttpResponse: the body goes into data on success, and a status and message are
 * set otherwise.
 */
package app.core;

import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.http.ResponseCallback;

import java.util.Map;

public class BarrageApiClient {

    /**
     * No method is set, so the builder's default method is used.
     */
    public static void request(String url, Map<String, Object> params, Map<String, String> headers, ResponseCallback callback) {
        RequestBuilder builder = new RequestBuilder()
                .setUrl(url)
                .setParams(params)
                .setHeaders(headers);
        requestAsync(builder, callback);
    }

    /**
     * A response that is not a success goes through this task's own onError, so both failure paths
     * reach callback.onError through one place.
     */
    public static void requestAsync(final RequestBuilder request, final ResponseCallback callback) {
        new HttpTask<HttpResponse>() {

            @Override
            public Object doInBackground() throws Exception {
                return executeSync(request);
            }

            @Override
            public void onHttpResponse(HttpResponse httpResponse) {
                super.onHttpResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(httpResponse);
                    }
                } else {
                    onError(httpResponse.status, httpResponse.message);
                }
            }

            @Override
            public void onError(int status, String message) {
                super.onError(status, message);
                if (callback != null) {
                    callback.onError(status, message);
                }
            }
        }.execute();

    }

    /**
     * 同步请求
     *
     * @param url            请求地址
     * @param params         请求参数
     * @return 服务器返回信息实体类
     */
    public static HttpResponse requestSync(String url,
                                           Map<String, Object> params) {
        // Sends no headers, unlike request.
        RequestBuilder request = new RequestBuilder()
                .setUrl(url)
                .setParams(params);

        return executeSync(request);
    }

    /**
     * sync request, keeping the raw body as the response data
     */
    public static HttpResponse executeSync(RequestBuilder requestBuilder) {
        // Only header names are logged; parameter values appear in full.
        final RestVolleyRequest request = requestBuilder.build();
        final String url = request.getUrl();
        final Map<String, Object> params = requestBuilder.getParams();
        final Map<String, String> headers = requestBuilder.getHeaders();

        Logger.log("sendRequest[" + requestBuilder.getMethod() + "]:" + url + "\n[params: "
                + (params != null ? params.toString() : "null]") + "\n[headers: "
                + (headers != null ? headers.keySet().toString() : "null]"));

        RestVolleyResponse<String> response = request.syncExecute();
        HttpResponse httpResponse = new HttpResponse();
        if (response != null) {
            String responseString = response.data;
            Logger.log("httpResponse:" + responseString);

            // notModified results also count as success. In both cases only data is filled, and
            // status and message stay unset.
            if ((response.statusCode >= 200 && response.statusCode < 300)
                    || response.notModified) {//2xx success 或者缓存数据
                httpResponse.data = responseString;
            } else {
                httpResponse.status = response.statusCode;
                httpResponse.message = response.message;
            }
        } else {
            // A null RestVolley response leaves data null and reports ERROR_NO_RESPONSE.
            httpResponse.status = BarrageErrorCode.ERROR_NO_RESPONSE;
        }
        return httpResponse;
    }
}
