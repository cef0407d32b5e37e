/*
 * Helpers for placing views: setting a background, estimating list scroll, building screen
 * rectangles, counting visible headers and footers, hit testing, and copying one view's position
 * into another's margins. Visible rectangles come from the screen location minus the window's
 * visible-frame top.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ViewGeometryUtils {

    public static void setBackground(Context context, View view, String background) {
        // A value starting with "#" is parsed as a color, and any other value is looked up as a
        // drawable resource name.
        if (background.startsWith("#")) {
            view.setBackgroundColor(ColorUtil.parseColorOrZero(background));
        } else {
            Drawable bg = context.getResources().getDrawable(ResourceIds.getDrawableId(context, background));
            if (bg != null) {
                view.setBackgroundDrawable(bg);
            }
        }
    }

    /**
     * Treats every row above the first visible one as being as tall as the first child. For
     * example, position 3, child height 100, top -40 and header 50 give 40 + 300 + 50 = 390.
     */
    public static int getScrollOffset(AbsListView lv, int headerHeight) {
        int offset = 0;
        View c = lv.getChildAt(0);
        // With no children the offset is 0.
        if (c == null) {
            return 0;
        }

        int firstVisiblePos = lv.getFirstVisiblePosition();
        int top = c.getTop();

        if (firstVisiblePos >= 1) {
            offset += headerHeight;
        }

        return - top + firstVisiblePos * c.getHeight() + offset;
    }

    public static RectF getViewRectF(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    public static Rect getVisibleRect(Rect rect, View view) {
        return getVisibleRectWithPadding(rect, view, false);
    }

    public static Rect getVisibleRect(View view) {
        return getVisibleRectWithPadding(new Rect(), view, false);
    }

    public static Rect getVisibleRectWithPadding(Rect rect, View view, boolean subPadding) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is subtracted from y so coordinates start below it. With
        // subPadding, each side is then moved inward by the view's padding.
        final int statusBarHeight = frame.top;

        rect.set(location[0], location[1] - statusBarHeight, location[0] + view.getWidth(), location[1] - statusBarHeight + view.getHeight());

        if (subPadding) {
            rect.set(rect.left + view.getPaddingLeft(), rect.top + view.getPaddingTop(), rect.right - view.getPaddingRight(), rect.bottom - view.getPaddingBottom());
        }

        return rect;
    }

    /**
     * Treats the first getHeaderViewsCount children as the headers.
     */
    public static int countVisibleHeaders(ListView list) {
        int visibles = 0;

        int count = list.getHeaderViewsCount();
        for (int i = 0; i != count; ++i) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                ++visibles;
            }
        }

        return visibles;
    }

    public static int countVisibleFooters(ListView list) {
        int visibles = 0;

        int count = list.getFooterViewsCount();
        // Treats the last getFooterViewsCount children as the footers.
        int firstFooter = list.getChildCount() - count;
        for (int i = 0; i != count; ++i) {
            if (list.getChildAt(firstFooter + i).getVisibility() == View.VISIBLE) {
                ++visibles;
            }
        }

        return visibles;
    }

    public static boolean isPointInView(float x, float y, View v) {
        Rect r = new Rect();
        // The hit rect is in the parent's coordinates, and x and y are truncated to ints before
        // the test.
        v.getHitRect(r);

        if (r.contains((int) x, (int) y)) {
            return true;
        }

        return false;
    }

    public static void setMarginsFrom(View view, View rootView) {
        Rect css = ViewGeometryUtils.getVisibleRect(rootView);

        RelativeLayout.LayoutParams params = null;
        if (view.getLayoutParams() != null) {
            // Existing params are cast to RelativeLayout params, so the view must already have
            // RelativeLayout params or none at all.
            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        params.topMargin = css.top;
        params.leftMargin = css.left;
        Logger.log(css.toString());
        view.setLayoutParams(params);
    }
}
