/*
 * One drawable id; the default -1 makes dialogs hide the icon.
 */
package app.core;

import android.support.annotation.DrawableRes;

public class IconConfig {
    @DrawableRes
    public int iconResId = -1;
}
