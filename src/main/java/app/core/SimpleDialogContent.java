/*
 * Supplies a SimpleDialog's title, button labels and optional body view.
 */
package app.core;

import android.view.View;

public interface SimpleDialogContent {
    String getTitle();

    String getNegativeText();

    String getPositiveText();

    View getCustomView();
}
