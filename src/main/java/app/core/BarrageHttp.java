/*
 * Follows the same request flow as BarrageApiClient, but Gson parses the body as JSON into an
 * HttpResponse of the caller's chosen type, HttpResponse<String> by default. request and
 * requestAsync run executeSync inside an HttpTask and forward the result to a ResponseCallback,
 * while requestSync calls it directly. Parse failures and missing responses become HttpResponse
 * objects carrying BarrageErrorCode values, not exceptions.
 */
package app.core;

import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.Map;

public class BarrageHttp {

    public static void request(String url, Map<String, Object> params, ResponseCallback callback){
        request(url, params, callback, null);
    }

    /**
     * A null type makes executeSync fall back to HttpResponse<String>.
     */
    public static void request(String url, Map<String, Object> params, ResponseCallback callback, java.lang.reflect.Type type){
        RequestBuilder builder = new RequestBuilder()
                .setUrl(url)
                .setParams(params);
        requestAsync(builder, callback, type);
    }

    public static void requestAsync(final RequestBuilder requestBuilder, final ResponseCallback callback, final java.lang.reflect.Type type){
        new HttpTask<HttpResponse>(){

            @Override
            public Object doInBackground() throws Exception {
                return executeSync(requestBuilder, type);
            }

            @Override
            public void onHttpResponse(HttpResponse httpResponse) {
                super.onHttpResponse(httpResponse);
                if(httpResponse.isSuccess()) {
                    if(callback != null){
                        callback.onSuccess(httpResponse);
                    }
                }else{
                    // A parsed response that is not a success is reported as an error, using the
                    // status and message taken from the parsed body.
                    onError(httpResponse.status, httpResponse.message);
                }
            }

            @Override
            public void onError(int status, String message) {
                super.onError(status, message);
                if(callback != null) {
                    callback.onError(status, message);
                }
            }
        }.execute();
    }

    public static HttpResponse requestSync(String url,
                                           Map<String, Object> params) {
        return requestSync(url, params, null);
    }

    /**
     * 同步请求
     *
     * @param url            请求地址
     * @param params         请求参数
     * @return 服务器返回信息实体类
     */
    public static HttpResponse requestSync(String url,
                                           Map<String, Object> params, java.lang.reflect.Type type) {
        // No headers are set on this path.
        RequestBuilder requestBuilder = new RequestBuilder().setUrl(url)
                .setParams(params);
        return executeSync(requestBuilder, type);
    }

    /**
     * sync request, parsing the body as JSON into the given type
     */
    public static HttpResponse executeSync(final RequestBuilder requestBuilder, java.lang.reflect.Type type) {
        final RestVolleyRequest request = requestBuilder.build();
        final String url = request.getUrl();
        final Map<String, Object> params = requestBuilder.getParams();
        final Map<String, String> headers = requestBuilder.getHeaders();

        Logger.log("sendRequest[" + requestBuilder.getMethod() + "]:" + url
                + "\n[params: " + (params != null ? params.toString() : "null]")
                + "\n[headers: " + (headers != null ? headers.keySet().toString() : "null]"));

        RestVolleyResponse<String> response = request
                .syncExecute();

        HttpResponse httpResponse = new HttpResponse();

        if (response != null) {
            String responseString = response.data;
            Logger.log("httpResponse:" + responseString);

            // The HTTP status code is not checked here: any non-null body is parsed, so status and
            // message come from the JSON itself, even on a non-2xx reply.
            if (responseString != null) {
                Type responseType;
                if (type != null) {
                    responseType = type;
                } else {
                    responseType = new TypeToken<HttpResponse<String>>() {
                    }.getType();
                }
                try {
                    httpResponse = JsonUtils3.getGson().fromJson(responseString,
                            responseType);
                    // Gson returns null for an empty body, which is reported as ERROR_PARSE with
                    // no message.
                    if (httpResponse == null) {
                        httpResponse = new HttpResponse();
                        httpResponse.status = BarrageErrorCode.ERROR_PARSE;
                    }
                } catch (JsonSyntaxException e) {
                    // httpResponse is still the fresh empty instance here, because the failed
                    // fromJson never assigned it.
                    e.printStackTrace();
                    // 捕捉json语法异常
                    httpResponse.status = BarrageErrorCode.ERROR_PARSE;
                    httpResponse.message = e.getMessage();
                }
            } else {
                // A response with no body reports RestVolley's status code and message.
                httpResponse.status = response.statusCode;
                httpResponse.message = response.message;
            }
        } else {
            httpResponse.status = BarrageErrorCode.ERROR_NO_RESPONSE;
        }

        return httpResponse;
    }


}
