package app.core;

import com.android.volley.RequestQueue;

/**
 * A named request engine for journal uploads: its own Volley queue, so uploads never wait behind
 * the app's other requests.
 */
public class Journal {

    private final RequestQueue requestQueue;

    Journal(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
