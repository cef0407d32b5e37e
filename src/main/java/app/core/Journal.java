package app.core;

import com.android.volley.RequestQueue;

import java.net.CookieHandler;

/**
 * A named request engine (journal uploads, the web API): its own Volley queue, so its requests
 * never wait behind the others.
 */
public class Journal {

    private final RequestQueue requestQueue;

    Journal(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public CookieStore getCookieStore() {
        return new CookieStore();
    }

    /**
     * The cookies of the engine's connections, which HttpURLConnection keeps in the JVM's
     * CookieHandler (none unless one is set).
     */
    public static class CookieStore {

        public CookieHandler getCookieHandler() {
            return CookieHandler.getDefault();
        }
    }
}
