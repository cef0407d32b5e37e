package com.quavivik.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receiver of the push SDK's broadcasts (register id, message received, alias
 * or tags set, notification opened). Only broadcasts that the push service of this app sent reach
 * onSdkReceive.
 */
public abstract class PushSdkReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context.getPackageName().equals(intent.getStringExtra("package_name"))) {
            onSdkReceive(context, intent);
        }
    }

    public abstract void onSdkReceive(Context context, Intent intent);
}
