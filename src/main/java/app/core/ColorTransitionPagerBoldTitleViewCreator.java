/*
 * Builds one clickable bold title tab per channel string for a pager indicator, and each tab
 * switches a ViewPager to its own index when tapped. getPagerTitleView makes a fresh view on each
 * call, colors it and labels it with channels[index]. Its click handler jumps the pager, reports
 * the tap when type is 1, then forwards the event to any listener set through
 * setTabOnClickListener. Horizontal padding is added only when the four-argument constructor was
 * given hasPadding true.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.indicator.view.ColorTransitionPagerBoldTitleView;

import app.core.IPagerTitleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 颜色形变的title生成器
 */
public final class ColorTransitionPagerBoldTitleViewCreator extends TitleViewCreator {
    public static final Companion Companion = new Companion();
    /**
     * Padding in dp, shared by every instance; it is converted to pixels for each view in
     * getPagerTitleView.
     */
    private static float padding = 50f;

    private final ViewPager viewPager;

    private final List<String> channels;
    private final boolean hasPadding;

    private final int type;
    /**
     * Extra listener run after the built-in click handling; it is read at click time, so setting
     * it after the views are built still takes effect.
     */
    @Nullable
    private View.OnClickListener tabOnClickListener;


    @Override
    @NotNull
    public IPagerTitleView getPagerTitleView(@Nullable Context context, int index) {
        ColorTransitionPagerBoldTitleView colorTransitionPagerTitleBoldView = new ColorTransitionPagerBoldTitleView(context);
        // Converted for the given context on each call; it is computed even when hasPadding is
        // false but is then unused.
        int padding = DensityUtils.dipToPx(context, ColorTransitionPagerBoldTitleViewCreator.Companion.getPadding());

        colorTransitionPagerTitleBoldView.setNormalColor(getColor(context, R.color.discover_home_indicator_select_color));
        colorTransitionPagerTitleBoldView.setSelectedColor(getColor(context, R.color.discover_app_color));
        // index must lie within channels, or List.get throws before any view is returned.
        colorTransitionPagerTitleBoldView.setText(channels.get(index));

        colorTransitionPagerTitleBoldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Passing false switches the page without a smooth-scroll animation.
                ColorTransitionPagerBoldTitleViewCreator.getViewPager(ColorTransitionPagerBoldTitleViewCreator.this).setCurrentItem(index, false);
                if (type == 1) {
                    // The reported value inverts the position: tab 0 sends 1 and any other tab
                    // sends 0.
                    BiCenter.Companion.onLiveMoreTabClick(context, index == 0 ? 1 : 0);
                }
                if (tabOnClickListener != null) {
                    tabOnClickListener.onClick(it);
                }
            }
        });

        if (hasPadding) {
            colorTransitionPagerTitleBoldView.setPadding(padding, 0, padding, 0);
        }


        return colorTransitionPagerTitleBoldView;
    }

    public ColorTransitionPagerBoldTitleViewCreator(@NotNull List<String> channels, @NotNull ViewPager viewPager, int type) {
        // Defaults hasPadding to false, so these tabs get no extra horizontal padding.
        this(channels, viewPager, type, false);
    }

    public ColorTransitionPagerBoldTitleViewCreator(@NotNull List<String> channels, @NotNull ViewPager viewPager, int type, boolean hasPadding) {
        this.channels = channels;
        this.viewPager = viewPager;
        this.type = type;
        this.hasPadding = hasPadding;
    }

    @NotNull
    public static final ViewPager getViewPager(ColorTransitionPagerBoldTitleViewCreator $this) {
        return $this.viewPager;
    }

    @Nullable
    public final View.OnClickListener getTabOnClickListener() {
        return this.tabOnClickListener;
    }

    public final void setTabOnClickListener(@Nullable View.OnClickListener tabOnClickListener) {
        this.tabOnClickListener = tabOnClickListener;
    }

    public static final int getType(ColorTransitionPagerBoldTitleViewCreator $this) {
        return $this.type;
    }

    public static final class Companion {
        private final float getPadding() {
            return ColorTransitionPagerBoldTitleViewCreator.padding;
        }

        private Companion() {
        }
    }
}
