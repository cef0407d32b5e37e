/*
 * Contract for sharing content or a link, with the outcome reported to a ShareListener.
 */
package app.core;

import android.content.Context;

public interface ShareHelper {
    void share(Context context, String title, String content, String link, ShareListener shareListener);

    void shareLink(Context context, String title, String link, ShareListener shareListener);

    /**
     * The methods are empty, so subclasses override only the outcomes they handle.
     */
    public static class ShareListener {
        public void onFailure() {
        }

        public void onSuccess() {
        }

        public void onCancel() {
        }
    }
}
