/*
 * Sends network requests in three ways. The deprecated proto and packet methods each wrap the
 * caller's ResponseCallback in a ResultCallback that forwards success and failure unchanged, then
 * hand the message to the HJActionSessionManager singleton. The HTTP methods build an
 * APIGetRequest or APIPostRequest, attach headers and query parameters, pass it through
 * RequestHeaderHelper and run it with a ConfigurableHttpRequest after setAltClient(true), either
 * with a callback or returning the value directly. Profile uploads instead use an AsyncHttpClient
 * and parse the response themselves. Every method is static and builds its own objects, so nothing
 * is shared between calls.
 */
package app.core;

import android.text.TextUtils;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.quavivik.ralnotor.remote.http.HttpRequestType;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.pb.PacketBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpHelper {
    private static final String TAG = HttpHelper.class.getName();

    public static final String ACCESS_TOKEN_KEY = "access_token";

    /**
     * Adapts the callback and sends data through HJActionSessionManager.sendRequest; a null
     * callback is passed on as a null ResultCallback, so no result reaches the caller.
     */
    @Deprecated
    public static <T1 extends MessageLite, T2 extends MessageLite> void sendProtoRequest(final int serviceCode, final int commandCode, T1 data, final ResponseCallback<T2> callback) {
        ResultCallback packetCallback = null;
        if (callback != null) {
            packetCallback = new ResultCallback<T2>() {
                @Override
                public void onSuccess(T2 data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Integer errorCode, String error) {
                    callback.onFailure(errorCode, error);
                }
            };
        }
        HJActionSessionManager.getInstance().sendRequest(serviceCode, commandCode, data, packetCallback);
    }

    /**
     * Same adapter pattern as sendProtoRequest, but the extension descriptor, typed against
     * OfficialAccountRequest, is passed with the data to sendExtensionRequest.
     */
    @Deprecated
    public static <T1 extends MessageLite, T2 extends MessageLite> void sendProtoExtensionRequest(final int serviceCode, final int commandCode, final GeneratedMessageLite.GeneratedExtension<CCNativeOfficialAccountBase.OfficialAccountRequest, T1> extension, T1 data, final ResponseCallback<T2> callback) {
        ResultCallback packetCallback = null;
        if (callback != null) {
            packetCallback = new ResultCallback<T2>() {
                @Override
                public void onSuccess(T2 data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Integer errorCode, String error) {
                    callback.onFailure(errorCode, error);
                }
            };
        }
        HJActionSessionManager.getInstance().sendExtensionRequest(serviceCode, commandCode, extension, data, packetCallback);
    }

    /**
     * Variant for TGroupMessage extensions that also forwards the integer type to sendGroupRequest
     * unchanged.
     */
    @Deprecated
    public static <T1 extends MessageLite, T2 extends MessageLite> void sendProtoExtensionRequestWithType(final int serviceCode, final int commandCode, final GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T1> extension, T1 data, int type, final ResponseCallback<T2> callback) {
        ResultCallback packetCallback = null;
        if (callback != null) {
            packetCallback = new ResultCallback<T2>() {
                @Override
                public void onSuccess(T2 data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Integer errorCode, String error) {
                    callback.onFailure(errorCode, error);
                }
            };
        }
        HJActionSessionManager.getInstance().sendGroupRequest(serviceCode, commandCode, extension, data, type, packetCallback);
    }

    /**
     * Sends a whole PacketBase.Packet and expects a Packet back, so the adapter is typed to Packet
     * instead of a generic response message.
     */
    @Deprecated
    public static void sendPacketRequest(int serviceCode, int commandCode,
            PacketBase.Packet request, final ResponseCallback<PacketBase.Packet> callback) {
        ResultCallback packetCallback = null;
        if (callback != null) {
            packetCallback = new ResultCallback<PacketBase.Packet>() {
                @Override
                public void onSuccess(PacketBase.Packet data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Integer errorCode, String error) {
                    callback.onFailure(errorCode, error);
                }
            };
        }
        HJActionSessionManager.getInstance().sendPacketRequest(serviceCode, commandCode, request, packetCallback);
    }

    /**
     * Takes request and response BodyCase values along with the body message; both cases are
     * handed to sendBodyRequest together with the body.
     */
    @Deprecated
    public static <T1 extends MessageLite, T2 extends MessageLite> void sendPacketBodyRequest(int serviceCode, int commandCode,
            PacketBase.Packet.BodyCase requestBodyCase, T1 request,
            final PacketBase.Packet.BodyCase responseBodyCase, final ResponseCallback<T2> callback) {
        ResultCallback packetCallback = null;
        if (callback != null) {
            packetCallback = new ResultCallback<T2>() {
                @Override
                public void onSuccess(T2 data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Integer errorCode, String error) {
                    callback.onFailure(errorCode, error);
                }
            };
        }
        HJActionSessionManager.getInstance().sendBodyRequest(serviceCode, commandCode, requestBodyCase, request, responseBodyCase, packetCallback);
    }

    /**
     * Shorthand for requestAsync with no tag, body or content type; a Post issued this way
     * therefore carries an APIPostRequest whose entity and content type are null.
     */
    public static <D extends Serializable> void getAsync(HttpRequestType requestType,
            String hostName, String subPath, Map<String, String> headers, Map<String, ?> queryParams,
            Class<D> type,
            ResponseCallback<D> callback) {
        requestAsync(null, requestType, hostName, subPath, headers, queryParams, null, null, type, callback);
    }

    /**
     * Builds and dispatches one HTTP request. tag is handed to ConfigurableHttpRequest.get
     * unchanged, httpEntity and contentType are applied only for Post, and type is the Class
     * matching the callback's result type D.
     */
    public static <D extends Serializable> void requestAsync(
            Object tag,
            HttpRequestType requestType,
            String hostName, String subPath, Map<String, String> headers, Map<String, ?> queryParams,
            HttpEntity httpEntity, String contentType,
            Class<D> type,
            final ResponseCallback<D> callback) {
        // The connectivity check runs only when AppConfig6 has a context; without one the request
        // goes ahead unchecked. With no network the callback gets -1 and no request is built.
        if (AppConfig6.getInstance().getContext() != null) {
            if (!NetworkUtils3.isNetworkAvailable(AppConfig6.getInstance().getContext())) {
                if (callback != null) {
                    callback.onFailure(-1, "NetWork Not Available");
                }
                return;
            }
        }
        BaseAPIRequest request;
        // Only Get and Post are handled; any other HttpRequestType is logged and the method
        // returns without calling the callback.
        if (requestType == HttpRequestType.Get) {
            request = new APIGetRequest(hostName, subPath);
        } else if (requestType == HttpRequestType.Post) {
            APIPostRequest postRequest = new APIPostRequest(hostName, subPath);
            postRequest.setContentType(contentType);
            postRequest.setHttpEntity(httpEntity);
            request = postRequest;
        } else {
            Logger.debug(TAG, "unknown request type!");
            return;
        }
        if (headers != null && !headers.isEmpty()) {
            // The caller's header map is copied into a new HashMap, so later changes to the
            // caller's map do not reach the request; a null or empty map adds nothing.
            request.addHeader(new HashMap<String, String>(headers));
        }
        if (queryParams != null && !queryParams.isEmpty()) {
            // Each value is added as an Object, leaving its conversion to text to addQueryParam;
            // keys are visited in the map's own iteration order.
            for (String key : queryParams.keySet()) {
                Object value = queryParams.get(key);
                request.addQueryParam(key, value);
            }
        }

        // Runs after headers and parameters are attached; from here on the method uses whatever
        // request RequestHeaderHelper returns, not necessarily the object built above.
        request = new RequestHeaderHelper(request).getRequest();
        ApiCallbackBase<D> apiCallback = null;
        if (callback != null) {
            // Adapter from ApiCallbackBase to ResponseCallback: the caller is notified before the
            // debug logging runs, and a failure reports only the HTTP status with an empty
            // message; the error data object is not passed on.
            apiCallback = new ApiCallbackBase<D>() {
                @Override
                public void handleResponse(D data, int httpStatus) {
                    callback.onSuccess(data);

                    Logger.debug(TAG, "---------http result start----Success----");
                    Logger.debug(TAG, "---------http result data :" + data.toString());
                    Logger.debug(TAG, "---------http result httpstatus :" + httpStatus);
                    Logger.debug(TAG, "---------http result end-----------------");
                }

                @Override
                public void handleError(D data, int httpStatus) {
                    callback.onFailure(httpStatus, "");

                    Logger.debug(TAG, "---------http result start------Fail-----");
                    Logger.debug(TAG, "---------http result data :" + data.toString());
                    Logger.debug(TAG, "---------http result httpstatus :" + httpStatus);
                    Logger.debug(TAG, "---------http result end-----------------");
                }
            };
        }
        // The logged headers and parameters are the caller's original maps, not anything added by
        // RequestHeaderHelper.
        Logger.debug(TAG, "---------http request start-----------------");
        Logger.debug(TAG, "---------http request Type------: " + requestType.toString());
        Logger.debug(TAG, "---------http request url :" + hostName + "  path : " + subPath);
        Logger.debug(TAG, "---------http request header :" + (headers != null ? headers.toString() : ""));
        Logger.debug(TAG, "---------http request params :" + (queryParams != null ? queryParams.toString() : ""));
        Logger.debug(TAG, "---------http request end-----------------");
        // Get and Post both go through this one get call with the built request object; when the
        // caller gave no callback, a null apiCallback is passed through.
        new ConfigurableHttpRequest().setAltClient(true)
                .get(tag, request, type, apiCallback);
    }

    /**
     * Synchronous counterpart of requestAsync: the same request building, no connectivity check,
     * and the result is returned instead of delivered to a callback.
     */
    public static <D extends Serializable> D requestSync(
            HttpRequestType requestType,
            String hostName, String subPath, Map<String, String> headers, Map<String, ?> queryParams,
            HttpEntity httpEntity, String contentType,
            Class<D> type) {
        BaseAPIRequest request;
        if (requestType == HttpRequestType.Get) {
            request = new APIGetRequest(hostName, subPath);
        } else if (requestType == HttpRequestType.Post) {
            APIPostRequest postRequest = new APIPostRequest(hostName, subPath);
            postRequest.setContentType(contentType);
            postRequest.setHttpEntity(httpEntity);
            request = postRequest;
        } else {
            // An unknown request type yields null, the same value a failed request gives, so
            // callers cannot tell the two apart.
            Logger.debug(TAG, "unknown request type!");
            return null;
        }
        if (headers != null && !headers.isEmpty()) {
            request.addHeader(new HashMap<String, String>(headers));
        }
        if (queryParams != null && !queryParams.isEmpty()) {
            for (String key : queryParams.keySet()) {
                Object value = queryParams.get(key);
                request.addQueryParam(key, value);
            }
        }
        request = new RequestHeaderHelper(request).getRequest();
        Logger.debug(TAG, "---------http request start-----------------");
        Logger.debug(TAG, "---------http request Type------: " + requestType.toString());
        Logger.debug(TAG, "---------http request url :" + hostName + "  path : " + subPath);
        Logger.debug(TAG, "---------http request header :" + (headers != null ? headers.toString() : ""));
        Logger.debug(TAG, "---------http request params :" + (queryParams != null ? queryParams.toString() : ""));
        Logger.debug(TAG, "---------http request end-----------------");
        // Sent through post with a null callback; the outcome is read back from getResponse.
        ApiResponse2 response = new ConfigurableHttpRequest().setAltClient(true)
                .post(request, type, null).getResponse();
        // Only a response code of 200 counts as success: a code of 201 or 404, or a null response,
        // returns null. The cast to D is unchecked, so data of another class fails only where the
        // caller uses it.
        if (response != null && response.code == 200) {
            return (D) response.data;
        }
        return null;
    }

    /**
     * Sends the file at cachePath as a part named by filename. A missing file makes put throw
     * FileNotFoundException, which is printed and reported to the callback as -1 "exception".
     */
    public static <D extends Serializable> void uploadFile(
            Object tag,
            String url, String filename, String cachePath,
            String mimeType, Class<D> type,
            final ResponseCallback<D> callback) {
        try {
            // The full URL is passed as the host with an empty sub path, and the file is attached
            // with the given mimeType.
            APIPostRequest request = new APIPostRequest(url, "");
            request.getRequestParams().put(filename, new File(cachePath), mimeType);
            // Same adapter as in requestAsync: success forwards the data, failure reports only the
            // HTTP status with an empty message.
            ApiCallbackBase<D> apiCallback = null;
            if (callback != null) {
                apiCallback = new ApiCallbackBase<D>() {
                    @Override
                    public void handleResponse(D data, int httpStatus) {
                        callback.onSuccess(data);

                        Logger.debug(TAG, "---------httpFileUpload result start----Success----");
                        Logger.debug(TAG, "---------httpFileUpload request data :" + data.toString());
                        Logger.debug(TAG, "---------httpFileUpload request httpstatus :" + httpStatus);
                        Logger.debug(TAG, "---------httpFileUpload result end-----------------");
                    }

                    @Override
                    public void handleError(D data, int httpStatus) {
                        callback.onFailure(httpStatus, "");

                        Logger.debug(TAG, "---------httpFileUpload result start------Fail-----");
                        Logger.debug(TAG, "---------httpFileUpload request data :" + data.toString());
                        Logger.debug(TAG, "---------httpFileUpload request httpstatus :" + httpStatus);
                        Logger.debug(TAG, "---------httpFileUpload result end-----------------");
                    }
                };
            }

            Logger.debug(TAG, "---------http request start-----------------");
            Logger.debug(TAG, "---------http request url :" + url + "  cachePath: " + cachePath + "  mimeType : " + mimeType);
            Logger.debug(TAG, "---------http request end-----------------");
            // Unlike requestAsync there is no connectivity check, and the header helper is applied
            // inline just before dispatch through get.
            new ConfigurableHttpRequest().setAltClient(true)
                    .get(tag, new RequestHeaderHelper(request).getRequest(), type, apiCallback);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, "exception");
            }
        }

    }

    /**
     * Uploads the file at cachePath as the part profile_file with loopj's AsyncHttpClient,
     * bypassing RequestHeaderHelper and ConfigurableHttpRequest. callback must be non-null,
     * because the handler methods and the catch block call it without a null check;
     * progressListener may be null.
     */
    public static <D extends Serializable> void uploadProfileFile(final String url, final String cachePath,
                                                                  final Class<D> type, final ResponseCallback<D> callback,
                                                                  final TransferProgressListener progressListener) {
        try {
            // An empty or null path, or a file that does not exist, returns silently, and the
            // callback is never called.
            if (TextUtils.isEmpty(cachePath)) return;

            File uploadFile = new File(cachePath);
            if (!uploadFile.exists()) return;


            final AsyncHttpClient client = new AsyncHttpClient();

            // The timeout is in milliseconds: 30 * 1000 = 30000 ms, i.e. 30 seconds.
            client.setTimeout(30 * 1000);
            RequestParams params = new RequestParams();
            params.put("profile_file", uploadFile);

            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Logger.debug(TAG, "---------http response start-----------------");
                    Logger.debug(TAG, "---------http statusCode:" + statusCode);

                    // JSON Here
                    if (statusCode == 200) {
                        // Only status 200 with a body counts as success; a 200 with no body
                        // reports onFailure(200, null), and any other status arriving here, such
                        // as 201, reports onFailure(201, "").
                        if (responseBody != null) {
                            // The body is decoded with the platform default charset.
                            String data = new String(responseBody);
                            // When the requested type is String the raw text is handed over as is;
                            // any other type is parsed from JSON by JsonUtils into that class.
                            if (type == String.class) {
                                callback.onSuccess((D) data);
                            } else {
                                D result = JsonUtils.fromJson(data, type);
                                callback.onSuccess(result);
                            }


                            Logger.debug(TAG, "---------http response data :" + data);
                        } else {
                            callback.onFailure(statusCode, null);
                        }

                        Logger.debug(TAG, "---------http response end-----------------");
                    } else {
                        callback.onFailure(statusCode, "");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The body, if any, is passed on as the message text, so the caller may
                    // receive null as the message.
                    String content = null;
                    if (responseBody != null) {
                        content = new String(responseBody);
                    }
                    callback.onFailure(statusCode, content);
                }

                @Override
                public void onProgress(long bytesWritten, long totalBytes) {
                    // Keeps the base handler's progress behaviour, then forwards the byte counts
                    // to the optional listener.
                    super.onProgress(bytesWritten, totalBytes);

                    if (progressListener != null) {
                        progressListener.onProgress(bytesWritten, totalBytes);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while setting up or posting is reported as -1 with the message
            // "exception".
            callback.onFailure(-1, "exception");
        }
    }

}
