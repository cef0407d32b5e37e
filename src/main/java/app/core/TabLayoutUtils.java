/*
 * Changes the layout of a TabLayout's tabs that the widget exposes no public setter for. It reads
 * the private strip of tab views by reflection and then rewrites each child's padding and layout
 * params. If the field is missing or cannot be read, it prints the stack trace and changes
 * nothing.
 */
package app.core;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {
    // Reaches the private tab strip by reflection and gives every tab equal weight with the given dp margins.
    public static void setTabMargins(TabLayout tabLayout, int start, int end) {
        Class<?> cl = tabLayout.getClass();
        try {
            // The lookup is on the runtime class only, so the field must be declared on that exact
            // class or NoSuchFieldException ends the method.
            Field tabStrip = cl.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout t;
            try {
                t = (LinearLayout) tabStrip.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            // Converts dp to pixels with the system display metrics, and the int cast truncates.
            // For example, 5 dp at density 2.75 is 13.75, which becomes 13.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, start, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, end, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < t.getChildCount(); i++) {
                View child = t.getChildAt(i);
                // Padding is cleared so the only spacing between tabs comes from the margins set
                // below.
                child.setPadding(0, 0, 0, 0);
                // A width of 0 with weight 1 makes every tab take an equal share of the strip.
                // Each child gets its own new params object.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
    }


}
