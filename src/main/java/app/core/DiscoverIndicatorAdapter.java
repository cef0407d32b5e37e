package app.core;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * The discover pages' indicator adapter: one title per entry of titles (read live, so the caller fills the list and
 * calls notifyDataSetChanged), each made by the title creator, and the indicator of the indicator creator (none
 * when it is null).
 */
public final class DiscoverIndicatorAdapter extends CommonNavigatorAdapter {
    private final List<String> titles;
    private final IndicatorCreator indicatorCreator;
    private final TitleViewCreator titleViewCreator;

    public DiscoverIndicatorAdapter(List<String> titles, IndicatorCreator indicatorCreator, TitleViewCreator titleViewCreator) {
        this.titles = titles;
        this.indicatorCreator = indicatorCreator;
        this.titleViewCreator = titleViewCreator;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return titleViewCreator.getPagerTitleView(context, index);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return indicatorCreator == null ? null : indicatorCreator.getIndicator(context);
    }
}
