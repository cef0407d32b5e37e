package app.core;

import android.content.Context;

/**
 * The link that the course subscriptions' empty page opens instead of finishing back to the main screen. No file
 * hands one on, so there is none and the empty page goes back.
 */
public class ContentSyncManager {

    private static final ContentSyncManager INSTANCE = new ContentSyncManager();

    public static ContentSyncManager getInstance() {
        return INSTANCE;
    }

    public String getPendingUrl(Context context) {
        return null;
    }
}
