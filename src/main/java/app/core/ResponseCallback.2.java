package app.core;

import com.quavivik.ocs.bullethell.http.HttpResponse;

public class ResponseCallback<T> {
    public void onSuccess(HttpResponse<T> httpResponse) {

    }

    public void onError(int status, String message) {

    }
}
