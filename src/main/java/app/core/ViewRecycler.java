/*
 * Pool of views inflated from one layout. obtain hands back the oldest recycled view first, or
 * inflates a new one when the pool is empty or the stored entry is null.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class ViewRecycler {
    private ArrayList<View> views;
    private int layoutId;

    public ViewRecycler(int layoutId) {
        this.layoutId = layoutId;
        views = new ArrayList<>();
    }

    public View obtain(Context context) {
        if (views.size() == 0) {
            return createView(context);
        } else {
            View view = views.remove(0);
            return view == null ? createView(context) : view;
        }
    }

    public View createView(Context context) {
        return View.inflate(context, layoutId, null);
    }

    public void recycle(View view) {
        views.add(view);
    }
}
