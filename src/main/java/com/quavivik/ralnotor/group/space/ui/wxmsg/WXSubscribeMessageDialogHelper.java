package com.quavivik.ralnotor.group.space.ui.wxmsg;

import android.app.Dialog;

/**
 * What the WeChat subscribe-message dialogs report: their confirm button and their close button
 * pressed. The dialogs leave closing themselves to the callback.
 */
public final class WXSubscribeMessageDialogHelper {

    public static final class Companion {

        private Companion() {
        }

        public interface DialogCallback {

            void onConfirm(Dialog dialog);

            void onClose(Dialog dialog);
        }
    }
}
