// Stand-in for the QQ connect SDK (not served): there is no QQ app, so every share and sign-in ends in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final int ERROR_UNAVAILABLE = -1;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "QQ share is not available");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "Qzone share is not available");
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        fail(listener, "QQ sign-in is not available");
    }

    private static void fail(IUiListener listener, String message) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, message, null));
        }
    }
}
