package app.core;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context for the HTTP layer and the last good answer of each cacheable
 * request, kept in memory under the request's key.
 */
public class HJContextHolder {

    private static final HJContextHolder INSTANCE = new HJContextHolder();

    private final Map<String, String> values = new HashMap<String, String>();

    private Context context;

    public interface Callback {
        void onValue(Object value);
    }

    public static HJContextHolder getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        setContext(application);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Hands the value stored under key, or null, to the callback.
     */
    public void put(String key, Callback callback) {
        String value;
        synchronized (this) {
            value = values.get(key);
        }
        callback.onValue(value);
    }
}
