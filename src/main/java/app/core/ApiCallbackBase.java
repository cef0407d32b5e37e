package app.core;

import java.io.Serializable;

/**
 * Logs at request start and finish, and hands a response or an error, with its HTTP status, to
 * handleResponse or handleError.
 */
public abstract class ApiCallbackBase<Data extends Serializable> extends SimpleResponseHandler<Data> {
    public static final String TAG = ApiCallbackBase.class.getSimpleName();

    @Override
    public void onStart() {
        // The superclass start handling runs before the debug log line.
        super.onStart();
        Logger.debug(TAG, "onRequestStart...");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Logger.debug(TAG, "onRequestFinish...");
    }

    @Override
    public void onSuccessNoHeaders(Data response, int statusCode) {
        handleResponse(response, statusCode);
    }

    @Override
    public void onFailureNoHeaders(Data response, int statusCode) {
        handleError(response, statusCode);
    }

    public abstract void handleResponse(Data response, int statusCode);

    public abstract void handleError(Data response, int statusCode);
}
