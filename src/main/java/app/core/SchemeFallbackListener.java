package app.core;

import android.content.Context;

/**
 * Receives links that no module handled.
 */
public interface SchemeFallbackListener {
    /**
     * Undisposed links are thrown to the outside
     */
    void onUnhandledLink(Context context, String moduleName, String link);
}
