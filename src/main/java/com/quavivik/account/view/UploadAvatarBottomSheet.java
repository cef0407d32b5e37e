package com.quavivik.account.view;

import android.content.Context;

/**
 * The avatar sheet of the web login page (LoginJSEvent).
 */
public class UploadAvatarBottomSheet extends BaseUploadAvatarBottomSheet {
    public UploadAvatarBottomSheet(Context context) {
        super(context);
    }
}
