package com.quavivik.account.view;

import android.content.Context;

/**
 * The avatar sheet of the X5 web login page (X5LoginJSEvent).
 */
public class X5UploadAvatarBottomSheet extends BaseUploadAvatarBottomSheet {
    public X5UploadAvatarBottomSheet(Context context) {
        super(context);
    }
}
