// Stand-in for the haibin calendar view's layout (not on Maven Central): a plain vertical layout; CalendarScrollView is what its scrolling content implements.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public interface CalendarScrollView {
        /** Whether the content is scrolled to its top, so the calendar may expand. */
        boolean isScrollToTop();
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
