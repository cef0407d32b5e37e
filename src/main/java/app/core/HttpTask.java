/*
 * Base for background tasks. When the result is an HttpResponse, onSuccess() hands it to
 * onHttpResponse(). Other results and all errors are ignored unless a subclass overrides these
 * hooks.
 */
package app.core;

import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.task.BaseTask;

public abstract class HttpTask<T> extends BaseTask {

    @Override
    public abstract Object doInBackground() throws Exception;

    @Override
    public void onSuccess(Object result) {
        if (result instanceof HttpResponse) {
            onHttpResponse((HttpResponse) result);
        }
    }

    @Override
    public void onError(int code, String msg) {

    }

    public void onHttpResponse(HttpResponse response) {

    }
}
