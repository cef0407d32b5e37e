package app.core;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Makes the indicator of a DiscoverIndicatorAdapter.
 */
public abstract class IndicatorCreator {

    public abstract IPagerIndicator getIndicator(Context context);
}
