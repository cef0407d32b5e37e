package com.quavivik.account.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one spinner shown while a sign-in or account request runs. A new show replaces the one on
 * screen; dismiss closes whichever is shown.
 */
public final class LoginLoadingDialog {

    private static final LoginLoadingDialog INSTANCE = new LoginLoadingDialog();

    private ProgressDialog dialog;

    private LoginLoadingDialog() {
    }

    public static LoginLoadingDialog Instance() {
        return INSTANCE;
    }

    public void show(Context context) {
        dismiss();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window it belonged to is already gone.
            }
            dialog = null;
        }
    }
}
