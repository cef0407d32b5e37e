package app.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Makes the title view of each tab of a DiscoverIndicatorAdapter.
 */
public abstract class TitleViewCreator {

    public abstract IPagerTitleView getPagerTitleView(Context context, int index);

    protected final int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
