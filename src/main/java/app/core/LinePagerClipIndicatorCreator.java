package app.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.quavivik.ralnotor.discover.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * A rounded block in the app's colour behind the selected tab, over which its title (ClipPagerTitleViewCreator) turns white.
 */
public final class LinePagerClipIndicatorCreator extends IndicatorCreator {

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setYOffset(DensityUtils.dipToPx(context, 3f));
        indicator.setRoundRadius(DensityUtils.dipToPx(context, 15f));
        indicator.setColor(ContextCompat.getColor(context, R.color.discover_app_color));
        return indicator;
    }
}
