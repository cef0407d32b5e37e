// Stand-in for the app-store update SDK's alert dialog (not served; obfuscated names as the app calls them): ˏ() shows a plain AlertDialog.
package com.huawei.updatesdk.support.g;

import android.app.AlertDialog;
import android.content.Context;

public class a {
    protected final Context context;
    protected final String title;
    protected final CharSequence message;

    public a(Context context, String title, CharSequence message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void ˏ() {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
