/*
 * Collects view helpers: direction scroll checks, screen height and dp conversion, reflective
 * creation of a View from a class name, and scrollChildBy. scrollChildBy walks down through
 * nested-scrolling parents, using the breadth-first search in findScrollableChild and the type
 * test in isScrollable, then scrolls the view it reaches, using scrollListBy for lists.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ScrollUtils {

    public static boolean canScrollUp(View view) {
        // Direction -1 asks whether the view can still scroll toward content above;
        // canScrollDown's 1 asks about content below.
        return view.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the fresh DisplayMetrics comes back untouched, so the result is
        // 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, final float dp) {
        // The cast truncates: at density 1.5, 10 dp gives 15 and 1 dp gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public static View createView(Context context, String cls) {
        View v = null;
        if (!TextUtils.isEmpty(cls)) {
            try {
                Class<?>[] constructorParams = new Class[]{Context.class};
                // Loading initializes the class, and getConstructor finds only a public
                // constructor taking a Context.
                Class<?> clazz = Class.forName(cls, true, context.getClassLoader());
                Constructor<?> constructor = clazz.getConstructor(constructorParams);
                constructor.setAccessible(true);
                v = (View) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    public static void scrollChildBy(View parent, int dy) {
        if (parent == null) {
            return;
        }

        View target = parent;
        View p = null;

        // keep descending while the found view is a nested-scrolling parent that is not itself a child
        while (p == null || p instanceof NestedScrollingParent && !(p instanceof NestedScrollingChild)) {
            // The first pass lets the starting view itself match; later passes search only below
            // the current view, continuing while it is a nested-scrolling parent and not also a
            // nested-scrolling child.
            target = findScrollableChild(target, p == null);
            // findScrollableChild hands back its input when nothing below qualifies, so an
            // unchanged view ends the descent.
            if (target == p) {
                break;
            }
            p = target;
        }

        if (p == null) {
            return;
        }

        // Errors from the scroll are swallowed, so a failing target simply stays where it is.
        try {
            if (p instanceof AbsListView) {
                // The sign is flipped, so dy 30 scrolls the target by -30, toward its top.
                scrollListBy((AbsListView) p, -dy);
            } else {
                p.scrollBy(0, -dy);
            }
        } catch (Throwable ignored) {
        }
    }

    protected static View findScrollableChild(View parent, boolean includeTop) {
        View target = null;
        // Breadth-first, so the shallowest scrollable view wins and children of a scrollable view
        // are never searched; null children are skipped, and with includeTop false the root is not
        // tested but its children are still queued.
        Queue<View> views = new LinkedBlockingQueue<>(Collections.singletonList(parent));
        while (!views.isEmpty() && target == null) {
            View child = views.poll();
            if (child == null) {
                continue;
            }

            if ((includeTop || child != parent) && isScrollable(child)) {
                target = child;
            } else if (child instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                    views.add(((ViewGroup) child).getChildAt(i));
                }
            }
        }

        // Falls back to the input view when no scrollable descendant exists.
        return target == null ? parent : target;
    }

    protected static boolean isScrollable(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView || view instanceof NestedScrollingChild || view instanceof NestedScrollingParent || view instanceof WebView || view instanceof ViewPager;
    }

    protected static void scrollListBy(@NonNull AbsListView listView, int offset) {
        // scrollListBy exists on AbsListView from KitKat on; older ListViews reselect the first
        // visible row at a shifted top, so top -20 with offset 30 becomes -50.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.scrollListBy(offset);
        } else {
            if (listView instanceof ListView) {
                int index = listView.getFirstVisiblePosition();
                if (index == -1) {
                    return;
                }

                View firstChildView = listView.getChildAt(0);
                if (firstChildView == null) {
                    return;
                }

                int top = firstChildView.getTop() - offset;
                ((ListView) listView).setSelectionFromTop(index, top);
            } else {
                // Other list types scroll by the offset in pixels with a zero duration.
                listView.smoothScrollBy(offset, 0);
            }
        }
    }

}
