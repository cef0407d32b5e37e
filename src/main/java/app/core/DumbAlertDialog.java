/*
 * Alert dialog subclass whose overridden ˏ method only logs a warning, so that callback does
 * nothing else.
 */
package app.core;

import android.content.Context;

public class DumbAlertDialog extends com.huawei.updatesdk.support.g.a {
    public DumbAlertDialog(Context context, String title, CharSequence message) {
        super(context, title, message);
    }

    @Override
    public void ˏ() {
        Logger.w("DumbBaseAlertDialog", "nothing to do");
    }
}
