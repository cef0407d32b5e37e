/*
 * Holds what is needed to resend a request whose token was rejected (requester, context, request,
 * response class and callback), all set once in the constructor and exposed as public fields.
 */
package app.core;

import android.content.Context;

import com.quavivik.framework.api.request.BaseAPIRequest;

@Deprecated
public class PendingRequest {
    public BaseAPIRequest request;
    public Context context;
    public ApiRequester apiRequester;
    public Class responseClass;
    public ResponseHandler2 callback;

    public PendingRequest(ApiRequester apiRequester, Context context, BaseAPIRequest request, Class responseClass, ResponseHandler2 callback) {
        this.context = context;
        this.apiRequester = apiRequester;
        this.request = request;
        this.responseClass = responseClass;
        this.callback = callback;
    }
}
