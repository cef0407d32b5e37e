package com.quavivik.pushsdk.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.model.QuavivikPushMessage;

/**
 * Shows a message's notification and answers its id; an app's own creator (named in the push
 * properties) answers -1 to leave it to the service.
 */
public interface INotifyCreator {

    int createShowNotify(Context context, QuavivikPushMessage extra)
            throws PushSdkProviderException, PackageManager.NameNotFoundException;
}
