/*
 * Success and failure each pass through a dispatch method. It lets a subclass swallow the result
 * in an intercept hook before onSuccess or onFailure, then always runs the matching after hook.
 * onStart and onFinish are empty defaults.
 */
package app.core;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * 请求回调基类。
 * <p/>
 * 不需要Header的便利版本见{@link SimpleResponseHandler}。
 * <p/>
 * 也可以直接使用该类，在拦截函数中自行根据状态码处理，注意判空。
 */
@Deprecated
public abstract class ResponseHandler2<Data extends Serializable> {
    /**
     * Raw-typed shared instance whose callbacks ignore every result.
     */
    public static final ResponseHandler2 NO_OP = new ResponseHandler2() {

        @Override
        public void onSuccess(Serializable result, Header[] headers, int statusCode) {

        }

        @Override
        public void onFailure(Serializable result, Header[] headers, int statusCode) {

        }
    };

    public void onStart() {

    }

    public void onFinish() {

    }

    /**
     * An intercept that returns true skips onSuccess, but afterSuccess runs either way, so cleanup
     * placed there is never bypassed.
     */
    void dispatchSuccess(Data data, Header[] headers, int statusCode) {
        if (!interceptSuccess(data, headers, statusCode)) {
            onSuccess(data, headers, statusCode);
        }

        afterSuccess(data, headers, statusCode);
    }

    protected boolean interceptSuccess(Data data, Header[] headers, int statusCode) {
        return false;
    }

    protected void afterSuccess(Data data, Header[] headers, int statusCode) {

    }

    public abstract void onSuccess(Data data, Header[] headers, int statusCode);

    /**
     * Same order for failures: intercept, then onFailure only if not intercepted, then
     * afterFailure.
     */
    void dispatchFailure(Data data, Header[] headers, int statusCode) {
        if (!interceptFailure(data, headers, statusCode)) {
            onFailure(data, headers, statusCode);
        }

        afterFailure(data, headers, statusCode);
    }

    protected boolean interceptFailure(Data data, Header[] headers, int statusCode) {
        return false;
    }

    protected boolean interceptError(Data data, int statusCode) {
        return false;
    }

    protected void afterFailure(Data data, Header[] headers, int statusCode) {

    }

    public abstract void onFailure(Data data, Header[] headers, int statusCode);
}
