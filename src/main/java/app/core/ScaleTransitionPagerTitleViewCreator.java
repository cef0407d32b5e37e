/*
 * Creates scaling title tabs for a pager indicator from a list of channel items, one view per
 * index. Each view takes its label from the item's channel name and uses fixed colors, a text size
 * of 18, a minimum scale of 0.78 and 3.5 dp of horizontal padding. Tapping a tab jumps the
 * ViewPager straight to that index. It then reports the tap with the channel's name and its id
 * turned into a string.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.discover.indicator.view.ScaleTransitionPagerTitleView;

import app.core.IPagerTitleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 大小形变的title生成器
 */
public final class ScaleTransitionPagerTitleViewCreator extends TitleViewCreator {
    public static final Companion Companion = new Companion();
    /**
     * Shared by all instances and read through Companion when each view is configured.
     */
    private static float textSize = 18f;
    private static float minScale = 0.78f;

    private final List<TopNavVO.TopNavItemVO> channels;
    private final ViewPager viewPager;

    @Override
    @NotNull
    public IPagerTitleView getPagerTitleView(@Nullable Context context, int index) {
        ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
        // Applied on the left and right only; top and bottom stay 0.
        int padding = DensityUtils.dipToPx(context, 3.5f);

        scaleTransitionPagerTitleView.setNormalColor(getColor(context, R.color.discover_home_indicator_common_color));
        scaleTransitionPagerTitleView.setSelectedColor(getColor(context, R.color.discover_home_indicator_select_color));

        scaleTransitionPagerTitleView.setText(channels.get(index).getChannelName());
        scaleTransitionPagerTitleView.setTextSize(ScaleTransitionPagerTitleViewCreator.Companion.getTextSize());
        scaleTransitionPagerTitleView.setMinScale(ScaleTransitionPagerTitleViewCreator.Companion.getMinScale());
        scaleTransitionPagerTitleView.setPadding(padding, 0, padding, 0);

        scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Jumps without animation. channels is read again at click time, so the list must
                // still hold index when the tab is tapped.
                ScaleTransitionPagerTitleViewCreator.getViewPager(ScaleTransitionPagerTitleViewCreator.this).setCurrentItem(index, false);
                BiCenter.Companion.onCategoryClick(context, channels.get(index).getChannelName(), String.valueOf(channels.get(index).getChannelId()));
            }
        });

        return scaleTransitionPagerTitleView;
    }

    @NotNull
    public static final List getChannels(ScaleTransitionPagerTitleViewCreator creator) {
        return creator.channels;
    }

    @NotNull
    public static final ViewPager getViewPager(ScaleTransitionPagerTitleViewCreator creator) {
        return creator.viewPager;
    }

    public ScaleTransitionPagerTitleViewCreator(@NotNull List<? extends TopNavVO.TopNavItemVO> channels, @NotNull ViewPager viewPager) {
        // Unchecked cast from the wildcard list; the class only ever calls get on it.
        this.channels = (List<TopNavVO.TopNavItemVO>) channels;
        this.viewPager = viewPager;
    }

    public static final class Companion {
        private final float getTextSize() {
            return ScaleTransitionPagerTitleViewCreator.textSize;
        }

        private final float getMinScale() {
            return ScaleTransitionPagerTitleViewCreator.minScale;
        }

        private Companion() {
        }
    }
}
