package app.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.indicator.view.ColorTransitionPagerTitleView;

import java.util.List;

/**
 * Titles that sit over LinePagerClipIndicatorCreator's block: white on it, the app's colour off it; a tap opens the
 * tab's page.
 */
public final class ClipPagerTitleViewCreator extends TitleViewCreator {
    private final List<String> titles;
    private final ViewPager viewPager;

    public ClipPagerTitleViewCreator(List<String> titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
    }

    @Override
    public IPagerTitleView getPagerTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setText(titles.get(index));
        titleView.setNormalColor(getColor(context, R.color.discover_app_color));
        titleView.setSelectedColor(getColor(context, R.color.discover_white));
        int padding = DensityUtils.dipToPx(context, 20f);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index, false);
            }
        });
        return titleView;
    }
}
