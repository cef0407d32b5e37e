/*
 * Base for a queued request that carries a target URL, a request payload and the callback that
 * receives its typed result. Subclasses supply execute, and DSPCallbackManager holds such items
 * until a transaction sends them.
 */
package app.core;

import com.quavivik.restvolley.webapi.ResponseCallback;

public abstract class DSPRequestItem<PARAM, RESULT> {

    private String url;

    private PARAM data;

    private ResponseCallback<RESULT> callback;

    public DSPRequestItem(String url, PARAM data, ResponseCallback<RESULT> callback) {
        this.url = url;
        this.data = data;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PARAM getData() {
        return data;
    }

    public void setData(PARAM data) {
        this.data = data;
    }

    public ResponseCallback<RESULT> getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback<RESULT> callback) {
        this.callback = callback;
    }

    /**
     * Subclasses decide how the request is sent.
     */
    public abstract void execute();
}
