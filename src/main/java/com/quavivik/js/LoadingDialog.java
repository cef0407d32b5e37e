package com.quavivik.js;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog that a web page shows and hides through the JS bridge (ui_loading).
 */
public class LoadingDialog {
    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private ProgressDialog mDialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog over the given screen; a dialog still showing elsewhere is closed first. */
    public void show(Context context) {
        if (context == null) {
            return;
        }
        if (mDialog != null && mDialog.getContext() == context && mDialog.isShowing()) {
            return;
        }
        dismiss();
        mDialog = new ProgressDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window it was shown in is already gone
                e.printStackTrace();
            }
            mDialog = null;
        }
    }
}
