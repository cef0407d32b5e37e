/*
 * Text, pixel size and color resource; -1 marks size or color unset.
 */
package app.core;

import android.support.annotation.ColorRes;

public class TextConfig {
    public CharSequence text;
    public float textSize = -1;
    @ColorRes
    public int textColorRes = -1;
}
