package app.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.quavivik.ralnotor.discover.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * A thin line in the app's colour under the selected tab.
 */
public final class LinePagerIndicatorCreator extends IndicatorCreator {

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setLineHeight(DensityUtils.dipToPx(context, 2f));
        indicator.setRoundRadius(DensityUtils.dipToPx(context, 1f));
        indicator.setColor(ContextCompat.getColor(context, R.color.discover_app_color));
        return indicator;
    }
}
