/*
 * Shows a three-tab bar (detail, rate, menu) inflated from a layout and added as this
 * LinearLayout's only child. A tap on a tab only calls the matching TabClickListener method and
 * does not move the highlight. The caller moves it by calling one of the three
 * setCourseAnchor…Status methods. Each of those methods paints one tab's text and indicator in the
 * blue color and resets the other two to black text and a transparent indicator. The bar starts
 * with the detail tab highlighted.
 */
package com.quavivik.ralnotor.course.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

public class CourseDetailAnchorView extends LinearLayout
    implements android.view.View.OnClickListener
{
    public static interface TabClickListener
    {

        public abstract void onRateClick();

        public abstract void onDetailClick();

        public abstract void onMenuClick();
    }


    /**
     * Kept so the status methods can look up color resources after construction.
     */
    private Context context;
    private View detailIndicator;
    private TextView detailText;
    private View menuIndicator;
    private TextView menuText;
    private View rateIndicator;
    private TextView rateText;
    private TabClickListener tabListener;

    public CourseDetailAnchorView(Context context1)
    {
        this(context1, null);
    }

    public CourseDetailAnchorView(Context context1, @Nullable AttributeSet attributeset)
    {
        this(context1, attributeset, 0);
    }

    /**
     * All constructors end here, so the tabs are inflated and wired exactly once per instance,
     * whichever constructor is used.
     */
    public CourseDetailAnchorView(Context context1, @Nullable AttributeSet attributeset, int i)
    {
        super(context1, attributeset, i);
        context = context1;
        initView(context1);
    }

    private void initView(Context context1)
    {
        // Inflating with a null parent drops the layout params of the XML root, which is why
        // MATCH_PARENT params are set on the inflated view before it is added.
        View view = LayoutInflater.from(context1).inflate(R.layout.cc_course_detail_layout_anchor_view, null);
        detailText = (TextView)view.findViewById(R.id.course_detail_tab_detail_text);
        detailIndicator = view.findViewById(R.id.course_detail_tab_detail_indicator);
        rateText = (TextView)view.findViewById(R.id.course_detail_tab_rate_text);
        rateIndicator = view.findViewById(R.id.course_detail_tab_rate_indicator);
        menuText = (TextView)view.findViewById(R.id.course_detail_tab_menu_text);
        menuIndicator = view.findViewById(R.id.course_detail_tab_menu_indicator);
        // Listeners go on the whole tab containers, and onClick tells the tabs apart by these same
        // three ids.
        view.findViewById(R.id.course_detail_tab_detail).setOnClickListener(this);
        view.findViewById(R.id.course_detail_tab_rate).setOnClickListener(this);
        view.findViewById(R.id.course_detail_tab_menu).setOnClickListener(this);
        // Must run after the text and indicator views are found, because the status methods use
        // them directly.
        selectDetailTab();
        view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    private void selectDetailTab()
    {
        setCourseAnchorDetailStatus();
    }

    @Override
    public void onClick(View view)
    {
        // Ids other than the three tab containers are ignored. Every branch skips the call when no
        // listener is set, and the menu branch puts that null check into its condition, with the
        // same effect.
        int id = view.getId();
        if (id == R.id.course_detail_tab_detail)
        {
            if (tabListener != null)
                tabListener.onDetailClick();
        } else
        if (id == R.id.course_detail_tab_rate)
        {
            if (tabListener != null)
                tabListener.onRateClick();
        } else
        if (id == R.id.course_detail_tab_menu && tabListener != null)
        {
            tabListener.onMenuClick();
        }
    }

    /**
     * Highlights the detail tab; the other two status methods follow the same pattern for their
     * own tab.
     */
    public void setCourseAnchorDetailStatus()
    {
        detailText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        menuText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        detailIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_color1));
        rateIndicator.setBackgroundColor(Color.TRANSPARENT);
        menuIndicator.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setCourseAnchorMenuStatus()
    {
        detailText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        menuText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        detailIndicator.setBackgroundColor(Color.TRANSPARENT);
        rateIndicator.setBackgroundColor(Color.TRANSPARENT);
        menuIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_color1));
    }

    public void setCourseAnchorRateStatus()
    {
        detailText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        menuText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_color1));
        detailIndicator.setBackgroundColor(Color.TRANSPARENT);
        menuIndicator.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setOnCourseDetailAnchorClickListener(TabClickListener tabclicklistener)
    {
        tabListener = tabclicklistener;
    }
}
