package app.core;

import android.content.Context;

/**
 * What the content (course playing and downloading) code shares: the application context, and
 * whether a content player screen is up.
 */
public class ContentEnvironment {
    private static final ContentEnvironment INSTANCE = new ContentEnvironment();

    private Context appContext;
    private volatile boolean ready;

    private ContentEnvironment() {
    }

    public static ContentEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    /** Set while a content player screen is up. */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
