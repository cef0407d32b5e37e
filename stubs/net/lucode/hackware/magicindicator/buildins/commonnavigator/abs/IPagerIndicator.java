// Stand-in for MagicIndicator's indicator interface (not on Maven Central): a view that follows the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, laid out, whose bounds the indicator follows. */
    void onPositionDataProvide(List<View> titleViews);
}
