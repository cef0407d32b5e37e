/*
 * Supplies a title, description, icon resource id, button text and hint, each resolved from a
 * given Context.
 */
package app.core;

import android.content.Context;

public interface DisplayInfoProvider {
    String getTitle(Context context);

    String getDescription(Context context);

    int getIconResId(Context context);

    String getButtonText(Context context);

    String getHint(Context context);
}
