package app.core;

import java.io.Serializable;

/**
 * Logs at request start and finish. Every other override only delegates to SimpleResponseHandler,
 * so response, error and retry handling are unchanged.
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
    protected boolean handleResponse(Data response, int statusCode) {
        return super.handleResponse(response, statusCode);
    }

    @Override
    protected void deliverResult(Data response, int statusCode) {
        super.deliverResult(response, statusCode);
    }

    @Override
    protected boolean handleError(Data response, int statusCode) {
        return super.handleError(response, statusCode);
    }

    @Override
    protected boolean shouldRetryError(Data response, int statusCode) {
        return super.shouldRetryError(response, statusCode);
    }

    @Override
    protected void onProgress(Data response, int statusCode) {
        super.onProgress(response, statusCode);
    }
}
