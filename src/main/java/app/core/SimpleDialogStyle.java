/*
 * Default SimpleDialog title style: centered, two lines, color resource.
 */
package app.core;

import android.view.Gravity;

import com.quavivik.ralnotor.dialog.R;

public class SimpleDialogStyle {
    int gravity = Gravity.CENTER;
    int maxLines = 2;
    int textColorRes = R.color.cc_dialog_simple_title_color;
}
