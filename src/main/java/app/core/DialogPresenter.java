/*
 * Implements ShareHelper by starting DialogActivity with extras that describe either a one-button
 * confirmation (shareLink) or a two-button choice (share). Button presses are relayed to the
 * ShareListener. Both methods add FLAG_ACTIVITY_NEW_TASK to the intent they hand to
 * DialogActivity.start.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.dialog.DialogActivity;

public class DialogPresenter implements ShareHelper {

    @Override
    public void shareLink(Context context, String title, String desc, final ShareHelper.ShareListener
            listener) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_is_confirm", true);
        intent.putExtra("extra_message", title);
        // desc is used as the neutral button text, and pressing that button reports onFailure to
        // the listener.
        intent.putExtra("extra_neutral_text", desc);

        DialogActivity.start(context, intent, new DialogActivity.DialogListener() {
            @Override
            public void onNeutral(View v) {
                // The listener may be null, in which case a button press only closes out through
                // DialogActivity.
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    @Override
    public void share(Context context, String title, String positiveTxt, String negativeTxt,
                      final ShareListener listener) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_is_confirm", false);
        intent.putExtra("extra_message", title);
        intent.putExtra("extra_positive_text", positiveTxt);
        intent.putExtra("extra_negative_text", negativeTxt);

        DialogActivity.start(context, intent, new DialogActivity.DialogListener() {
            @Override
            public void onPositive(View v) {
                // An empty string is pushed through the wallet repository before the listener is
                // told onSuccess.
                ServiceLocator.getInstance().getWalletRepository().notifyString("");

                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onNegative(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
