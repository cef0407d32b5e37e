// Stand-in for the Weibo SDK's single sign-on handler (not served): authorize starts the Weibo app's
// sign-in page for a result, as the SDK does; the result that the Weibo app hands back (uid,
// access_token, refresh_token, expires_in) is read by handleActivityResult and reported to the
// listener. Without the Weibo app, authorize reports an error.
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class SsoHandler {

    /** The request code of the Weibo app's sign-in page. */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
    private static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

    /** Told how the Weibo sign-in ended; onComplete gets the values the Weibo app handed back. */
    public interface AuthListener {
        void onComplete(Bundle values);

        void onError(String message);

        void onCancel();
    }

    private final Activity mActivity;
    private AuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(AuthListener listener) {
        mListener = listener;
        Intent intent = new Intent();
        intent.setClassName(WEIBO_PACKAGE_NAME, SSO_ACTIVITY);
        intent.putExtra("packagename", mActivity.getPackageName());
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.onError("Weibo is not installed");
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
            return;
        }
        AuthListener listener = mListener;
        mListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data == null || data.getStringExtra("access_token") == null) {
            listener.onError(data == null ? "no result" : String.valueOf(data.getStringExtra("error")));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
