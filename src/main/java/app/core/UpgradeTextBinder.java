/*
 * Subclasses decide how text reaches a TextView, and bindText only forwards to applyText.
 */
package app.core;

import android.widget.TextView;

public abstract class UpgradeTextBinder {
    public void bindText(TextView textView, String text) {
        applyText(textView, text);
    }

    public abstract void applyText(TextView textView, String text);
}
