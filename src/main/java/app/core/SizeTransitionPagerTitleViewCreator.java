/*
 * Creates title tabs for a pager indicator, one view per channel item, whose text size is 14 when
 * normal and 18 when selected. Each tab's minimum width grows with the length of the channel name,
 * so longer labels get wider tabs. Tapping a tab sets the ViewPager to that index without
 * animation and reports the channel's name and id.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.discover.indicator.view.SizeTransitionPagerTitleView;

import app.core.IPagerTitleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 大小渐变的title生成器
 */
public final class SizeTransitionPagerTitleViewCreator extends TitleViewCreator {
    public static final Companion Companion = new Companion();

    private static float selectedSize = 18f;

    private static float normalSize = 14f;
    private final ViewPager viewPager;

    private final List<TopNavVO.TopNavItemVO> channels;

    @Override
    @NotNull
    public IPagerTitleView getPagerTitleView(@Nullable Context context, int index) {
        SizeTransitionPagerTitleView simplePagerTitleView = new SizeTransitionPagerTitleView(context);
        // Defaults to one character, so a null name still gets a nonzero width.
        int channelLength = 1;
        String channelName = channels.get(index).getChannelName();
        if (channelName != null) {
            channelLength = channelName.length();
        }
        // Width in dp is 19 per character plus 12: a 4-character name gives 4*19+12 = 88 dp and a
        // null name 31 dp. The result is then converted to pixels for this context.
        int labelMinWidth = DensityUtils.dipToPx(context, (channelLength * 19) + 12f);

        simplePagerTitleView.setNormalColor(getColor(context, R.color.discover_home_indicator_common_color));
        simplePagerTitleView.setSelectedColor(getColor(context, R.color.discover_home_indicator_select_color));

        simplePagerTitleView.setNormalSize(SizeTransitionPagerTitleViewCreator.Companion.getNormalSize());
        simplePagerTitleView.setSelectedSize(SizeTransitionPagerTitleViewCreator.Companion.getSelectedSize());

        simplePagerTitleView.setText(channels.get(index).getChannelName());
        simplePagerTitleView.setMinWidth(labelMinWidth);

        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Switches without smooth scroll, then sends the channel name and String.valueOf
                // of its id; channels must still hold index when this runs.
                SizeTransitionPagerTitleViewCreator.getViewPager(SizeTransitionPagerTitleViewCreator.this).setCurrentItem(index, false);
                BiCenter.Companion.onCategoryClick(context, channels.get(index).getChannelName(), String.valueOf(channels.get(index).getChannelId()));
            }
        });

        return simplePagerTitleView;
    }

    public SizeTransitionPagerTitleViewCreator(@NotNull List<? extends TopNavVO.TopNavItemVO> channels, @NotNull ViewPager viewPager) {
        // Unchecked cast from the wildcard list; the class only reads the list through get.
        this.channels = (List<TopNavVO.TopNavItemVO>) channels;

        this.viewPager = viewPager;
    }

    @NotNull
    public static final ViewPager getViewPager(SizeTransitionPagerTitleViewCreator creator) {
        return creator.viewPager;
    }

    @NotNull
    public static final List getChannels(SizeTransitionPagerTitleViewCreator creator) {
        return creator.channels;
    }

    public static final class Companion {
        private final float getSelectedSize() {
            return SizeTransitionPagerTitleViewCreator.selectedSize;
        }

        private final float getNormalSize() {
            return SizeTransitionPagerTitleViewCreator.normalSize;
        }

        private Companion() {
        }
    }
}
