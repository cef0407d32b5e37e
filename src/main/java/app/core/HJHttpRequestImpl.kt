/*
 * Runs typed HTTP API calls, optionally serving GET requests from a response cache before or
 * instead of the network. execute reads the cache, then hands network work to HttpRequestDelegate
 * through a RequestCallback adapter. Both the cache and network paths end in
 * processRequestSuccessEvent, which parses JSON into the requested AbsRequestData subtype and
 * routes it to the caller's HJAPICallback. Failures are turned into fresh empty instances carrying
 * a status or code.
 */
package app.core

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import app.core.HJAPICallback
import com.quavivik.interfaces.http.hj.AbsRequestData
import com.quavivik.interfaces.http.hj.HJAPIGetRequest

class HJHttpRequestImpl : HjHttpRequest {

    val TAG = "HJHttpRequestImpl"

    override fun <D : AbsRequestData> execute(apiRequest: APIRequest ,
                                              responseDataType: Class<D> ,
                                              callback: HJAPICallback<D>? ,
                                              tag: Any? ,
                                              httpConnectOptions: HttpConnectOptions) {

        // The hook runs before any cache lookup or network call, so it sees every request,
        // including cache-only ones.
        HjHttpHammer.INSTANCE.beforeRequest(apiRequest)

        // Any GET not marked NET_ONLY tries the cache first; a non-empty hit is delivered as a
        // success with status 200 and fromCache true. Unless the request is CACHE_ONLY, the
        // network call still follows, so the callback can receive onRequestSuccess twice.
        if (apiRequest is HJAPIGetRequest && apiRequest.requestType != HJAPIGetRequest.RequestType.NET_ONLY) {
            HjHttpHammer.INSTANCE.getApiCache(apiRequest as PlainApiRequest)?.let {
                if (!TextUtils.isEmpty(it)) {
                    processRequestSuccessEvent(apiRequest, 200 , it , responseDataType , callback , true)
                }
            }
        }

        // For CACHE_ONLY with an empty cache, no callback method is invoked at all.
        if (apiRequest is HJAPIGetRequest && apiRequest.requestType == HJAPIGetRequest.RequestType.CACHE_ONLY) {
            // 只读缓存时不执行网络请求.
        } else {
            executeNetRequest(apiRequest , responseDataType , callback , tag , httpConnectOptions)
        }

    }


    override fun cancelRequests(tag: Any?) {
        HttpRequestDelegate.INSTANCE.cancelRequests(tag)
    }


    private fun <D : AbsRequestData> executeNetRequest(apiRequest: APIRequest ,
                                                       responseDataType: Class<D> ,
                                                       callback: HJAPICallback<D>? ,
                                                       requestTag: Any? ,
                                                       httpConnectOptions: HttpConnectOptions?) {

        // Adapts delegate events to the caller's typed callback; start and finish pass through
        // unchanged.
        val requestCallback = object : RequestCallback {

            override fun onRequestStart() {
                callback?.onRequestStart()
            }

            override fun onRequestFinish() {
                callback?.onRequestFinish()
            }

            override fun onRequestSuccess(statusCode: Int, responseString: String?) {
                // The logged body is cut to its first 5000 characters.
                log("url = " + apiRequest.url + " ,params = " + apiRequest.params + " , headers = " + apiRequest.headers + " " + "\n" + " onRequestSuccess response = " + responseString?.subSequence(0, Math.min(5000, responseString.length)))
                processRequestSuccessEvent(apiRequest , statusCode , responseString , responseDataType , callback , false)
            }

            override fun onRequestFail(statusCode: Int, responseString: String?, error: Throwable?) {
                log("url = ${apiRequest.url} ,params = ${apiRequest.params} , headers = ${apiRequest.headers} \n onFailure response = $responseString")
                processRequestFailEvent(statusCode , responseString , error , responseDataType , callback)
            }

        }
        // When offline, the delegate is never called; the callback still gets start, fail with
        // code -3, then finish, in the same order as a real request.
        if (!NetworkUtils.isNetworkConnected(AppConfig6.getInstance().context)) {
            callback?.onRequestStart()
            val data = createNullResult(responseDataType)
            data.code = -3
            callback?.onRequestFail(data , -3)
            callback?.onRequestFinish()
            return
        }

        // A null options argument falls back to the default configuration.
        val options = httpConnectOptions?:HttpConnectOptions.createDefault()
        HttpRequestDelegate.INSTANCE.execute(apiRequest , requestCallback ,requestTag, options)
    }

    /**
     * Reports failure with a newly created empty instance of the response type and the given HTTP
     * status.
     */
    private fun <D : AbsRequestData> callbackErrorData(data: D? , responseDataType: Class<D> , callback: HJAPICallback<D>? , statusCode: Int) {
        val data = createNullResult(responseDataType)

        callback?.onRequestFail(data , statusCode)
    }


    private fun <D : AbsRequestData> processRequestFailEvent(
            statusCode: Int,
            responseString: String?,
            error: Throwable?,
            responseDataType: Class<D>,
            callback: HJAPICallback<D>?) {
        val data = createNullResult(responseDataType)

        // A status of 0 is reported as -2; any other status, such as 500, is passed through
        // unchanged.
        if (statusCode == 0) {
            callback?.onRequestFail(data , -2)
        } else {
            callback?.onRequestFail(data , statusCode)
        }
    }


    /**
     * 请求成功，会走这里回调
     *
     */
    private fun <D : AbsRequestData> processRequestSuccessEvent(
            apiRequest: APIRequest,
            statusCode: Int,
            responseString: String?,
            responseDataType: Class<D>,
            callback: HJAPICallback<D>?,
            fromCache: Boolean = false) {

        // Null or empty bodies fail without attempting to parse.
        if (TextUtils.isEmpty(responseString)) {
            Log.e(TAG, "返回内容为空")
            callbackErrorData(null, responseDataType, callback, statusCode)
            return
        }

        // 根据实际情况解析数据
        val data: D?
        try {
            // Only JsonSyntaxException is caught here; other exceptions from parsing propagate to
            // the caller of this method.
            data = JsonUtils.parse(responseString!!, responseDataType)
        } catch (e: JsonSyntaxException) {
            callbackErrorData(null, responseDataType, callback, statusCode)
            return
        }

        if (data == null) {
            Log.e(TAG, "数据解析出错")
            callbackErrorData(data, responseDataType, callback, statusCode)
            return
        }



        // A parsed body with a nonzero business code fails with the parsed data; for example code
        // 1 under HTTP 200 gives onRequestFail(data, 200).
        if (data is AbsRequestData && data.code != 0) {
            callback?.onRequestFail(data , statusCode)
            return
        }

        /*
        执行回调
         */
        callback?.onRequestSuccess(data , statusCode , fromCache)

        if (fromCache) {
            log("from api cache ... ")
        }

        // 只有是GET方式 , 没有拉到缓存 , 才更新缓存
        if (!fromCache && apiRequest is HJAPIGetRequest) {
            // The cache is written on a new thread, and only for network GET responses that passed
            // the code check, so failed or cached results never overwrite it.
            Thread(Runnable { HjHttpHammer.INSTANCE.saveApiCache(apiRequest as PlainApiRequest?, responseString) }).start()
        }

    }

    /**
     * Builds an empty instance by reflection, which needs an accessible no-argument constructor;
     * if instantiation throws, the stack trace is printed.
     */
    private fun <D : AbsRequestData> createNullResult(responseDataType: Class<D>): D {
        var data: D? = null
        try {
            data = responseDataType.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data as D
    }

    private fun log(msg: String) {
        Logger.log(TAG, msg)
    }


}
