/*
 * Measures list and grid content by building each adapter item, measuring it unconstrained and
 * summing the heights, then can write that total into layout params so every row shows. It also
 * reads GridView's private vertical spacing by reflection, sets click listeners down through
 * nested layouts, collects descendants by type and finds a view's screen rectangle.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewMeasureUtils {
    private static final String GRID_VIEW_CLASS_NAME = "android.widget.GridView";
    private static final String FIELD_VERTICAL_SPACING = "mVerticalSpacing";

	/**
	 * Adds divider gaps between items to the content height. For example, three items of 40,
	 * padding of 10 in total and a divider of 2 give 120 + 10 + 4 = 134.
	 */
	public static int getListViewHeight(ListView listView) {
		int totalHeight = 0;

        totalHeight = getContentHeight(listView);

        if(listView != null){
            final ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                final int count = adapter.getCount();
                if (count > 0) {
                    totalHeight += listView.getDividerHeight() * (count - 1);
                }
            }
        }
		return totalHeight;
	}

    public static int getGridVerticalSpacing(GridView gridView){
        try{
            // Reads the private field by reflection, and any failure prints its stack trace and
            // gives 0.
            Class gridViewClas = Class.forName(GRID_VIEW_CLASS_NAME);
            Field field = gridViewClas.getDeclaredField(FIELD_VERTICAL_SPACING);
            field.setAccessible(true);
            Object verticalSpacing = field.get(gridView);
            return (Integer)verticalSpacing;
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each item is built fresh with no recycled view and measured with both specs 0, meaning
     * unspecified, so it reports its natural height. Top and bottom padding are added once, and a
     * null view or adapter gives 0.
     */
    public static int getContentHeight(AbsListView listView){
        int totalHeight = 0;
        if(listView != null){
            final ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i ++) {
                    final View listItem = adapter.getView(i, null, listView);
                    if(listItem instanceof ViewGroup){
                        // ViewGroup items get WRAP_CONTENT RelativeLayout params, replacing any
                        // params they already had.
                        listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                totalHeight = totalHeight + (listView.getPaddingTop() + listView.getPaddingBottom());
            }
        }

        return totalHeight;
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }

        // Changes the view's current params in place without calling setLayoutParams.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
    }

    public static void setListViewHeightToContent(ListView listView) {
        setViewHeight(listView, getListViewHeight(listView));
    }

    public static void setAbsListViewHeightToContent(AbsListView absListView) {
        setViewHeight(absListView, getContentHeight(absListView));
    }

    /**
     * Every direct child gets the listener, TextViews are made non-focusable, and only
     * LinearLayout and RelativeLayout children are searched further. The root view gets no
     * listener itself.
     */
    public static void setClickListenerRecursive(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = vg.getChildAt(i);
                if (child instanceof LinearLayout || child instanceof RelativeLayout) {
                    setClickListenerRecursive(child, listener);
                }
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    tv.setFocusable(false);
                }
                child.setOnClickListener(listener);
            }
        }
    }

    /**
     * With exactly true, subclasses of type also match, and with false only the exact class
     * matches. The search is depth-first, each child before its descendants, and root itself is
     * not tested.
     */
    public static <T extends View> List<T> findChildrenOfType(final ViewGroup root, final Class<T> type, boolean exactly) {
        List<T> acceptedViews = new ArrayList<T>();

        int count = root.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = root.getChildAt(i);

            Class<? extends View> clazz = child.getClass();
            if (exactly && type.isAssignableFrom(clazz) || !exactly && clazz == type) {
                acceptedViews.add(type.cast(child));
            }

            if (child instanceof ViewGroup) {
                acceptedViews.addAll(findChildrenOfType((ViewGroup) child, type, exactly));
            }
        }

        return acceptedViews;
    }

    public static void measureView(View view) {
        if (view != null) {
            view.measure(0, 0);
        }
    }

    /**
     * Sums the item heights the same way as getListViewHeight but leaves out list padding, and
     * caps the total at maxHeight when that is positive. For example, five items of 60 with
     * divider 1 give 304, and a maxHeight of 200 cuts that to 200. Only update true writes the
     * height, and the method returns nothing.
     */
    public static void fitListHeight(ListView me, int maxHeight, boolean update) {
        int totalHeight = 0;

        ListAdapter adapter = me.getAdapter();
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i ++) {
            final View listItem = adapter.getView(i, null, me);
            // Items without params get MATCH_PARENT width and WRAP_CONTENT height before
            // measuring, and params already present are kept.
            if (listItem.getLayoutParams() == null) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = me.getLayoutParams();

        int ht = totalHeight + (me.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        if (maxHeight > 0 && ht > maxHeight) {
            ht = maxHeight;
        }

        if (update) {
            params.height = ht;
            me.setLayoutParams(params);
        }
    }

    /**
     * 获取 View 在屏幕上的坐标,组件未渲染时需要手动计算高宽
     * */
    public static Rect getViewRectOnScreen(View view) {
        // A null view gives an empty rect.
        if (view == null) {
            return new Rect();
        }

        int width = view.getWidth();
        int height = view.getHeight();

        if (width <= 0 || height <= 0) {
            view.measure(0, 0);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }

        Rect retRect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Unlike getVisibleRect, no visible-frame top is subtracted, so the rect uses raw screen
        // coordinates.
        retRect.set(location[0], location[1], location[0] + width, location[1] + height);

        return retRect;
    }
}
