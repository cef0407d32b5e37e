/*
 * Header-free variant of the response callback: the dispatch methods are final overrides that
 * route results to the NoHeaders hooks, which subclasses implement instead. onSuccess and
 * onFailure are final and empty. The header-taking intercept and after hooks are final
 * pass-throughs to the base defaults, so subclasses can customise only through the NoHeaders
 * versions.
 */
package app.core;

import java.io.Serializable;

import org.apache.http.Header;

@Deprecated
public abstract class SimpleResponseHandler<Data extends Serializable> extends ResponseHandler2<Data> {

    public SimpleResponseHandler() {
    }

    public void onStart() {

    }

    public void onFinish() {

    }

    /**
     * Headers are dropped here, and the default NoHeaders hooks pass null in their place.
     */
    final void dispatchSuccess(Data data, Header[] headers, int statusCode) {
        if (!interceptSuccessNoHeaders(data, statusCode)) {
            onSuccessNoHeaders(data, statusCode);
        }

        afterSuccessNoHeaders(data, statusCode);
    }

    /**
     * By default this asks the final interceptSuccess with null headers, which returns the base
     * value false.
     */
    protected boolean interceptSuccessNoHeaders(Data data, int statusCode) {
        return interceptSuccess(data, null, statusCode);
    }

    @Override
    final protected boolean interceptSuccess(Data data, Header[] headers, int statusCode) {
        return super.interceptSuccess(data, headers, statusCode);
    }

    @Override
    final protected void afterSuccess(Data data, Header[] headers, int statusCode) {
        super.afterSuccess(data, headers, statusCode);
    }

    protected void afterSuccessNoHeaders(Data data, int statusCode) {
        afterSuccess(data, null, statusCode);
    }

    /**
     * Final and empty, so success handling must live in onSuccessNoHeaders.
     */
    public final void onSuccess(Data data, Header[] headers, int statusCode) {

    }

    /**
     * Unlike success, the failure NoHeaders hooks default to false and to doing nothing directly,
     * without calling the base hooks.
     */
    final void dispatchFailure(Data data, Header[] headers, int statusCode) {
        if (!interceptFailureNoHeaders(data, statusCode)) {
            onFailureNoHeaders(data, statusCode);
        }

        afterFailureNoHeaders(data, statusCode);
    }

    @Override
    final protected boolean interceptFailure(Data data, Header[] headers, int statusCode) {
        return super.interceptFailure(data, headers, statusCode);
    }

    protected boolean interceptFailureNoHeaders(Data data, int statusCode) {
        return false;
    }

    protected boolean interceptError(Data data, int statusCode) {
        return false;
    }

    protected void afterFailureNoHeaders(Data data, int statusCode) {
    }

    final protected void afterFailure(Data data, Header[] headers, int statusCode) {
        super.afterFailure(data, headers, statusCode);
    }

    public final void onFailure(Data data, Header[] headers, int statusCode) {
        // Do Nothing.
    }

    public abstract void onSuccessNoHeaders(Data data, int statusCode);

    public abstract void onFailureNoHeaders(Data data, int statusCode);
}
