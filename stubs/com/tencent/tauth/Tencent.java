// Stand-in for the QQ connect SDK (not served): there is no QQ app, so every share ends in onError. A sign-in
// starts the QQ app's sign-in page for a result (request code 11101), as the SDK does; the answer that the QQ app
// hands back (its "key_response" JSON: openid, access_token, expires_in) goes to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final int ERROR_UNAVAILABLE = -1;
    private static final int REQUEST_LOGIN = 11101;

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

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            fail(listener, "QQ is not installed");
        }
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            fail(listener, "QQ sign-in gave no answer");
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            fail(listener, "QQ sign-in answer is not JSON");
        }
    }

    private static void fail(IUiListener listener, String message) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, message, null));
        }
    }
}
