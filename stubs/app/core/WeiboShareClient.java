// Stand-in for the Weibo share SDK (not served): there is no Weibo app, so a share can't be sent and
// shareMessage throws; a result intent, as the Weibo app would hand back, is read by handleIntent.
package app.core;

import android.app.Activity;
import android.content.Intent;

public class WeiboShareClient {

    /** Result code extra of a result intent: 0 success, 1 cancel, 2 fail. */
    public static final String EXTRA_ERROR_CODE = "_weibo_resp_errcode";

    protected final Activity activity;
    private boolean registered;

    public WeiboShareClient(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        registered = true;
    }

    public void shareMessage(WeiboMessage message, boolean clientOnly) {
        if (!registered) {
            throw new IllegalStateException("register() first");
        }
        throw new IllegalStateException("Weibo is not installed");
    }

    /**
     * Reports the result that the intent carries; an intent without one reports nothing.
     */
    public void handleIntent(Intent intent, WeiboResponseListener listener) {
        if (intent == null || listener == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERROR_CODE, 2)) {
            case 0:
                listener.onSuccess();
                break;
            case 1:
                listener.onCancel();
                break;
            default:
                listener.onFail();
                break;
        }
    }
}
