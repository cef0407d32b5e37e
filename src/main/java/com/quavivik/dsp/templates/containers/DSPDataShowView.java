/*
 * A DSP container that stacks child elements in a LinearLayout, sets its orientation and an
 * optional background image from the extras, and hides itself when none of its children carries
 * bound data. Children arrive one at a time through onChildAdded, and each adds its getLayoutId()
 * to a running total. Once the number added equals getWeight(), the container is shown if the
 * total is non-zero and set to GONE otherwise. The background image loads asynchronously, so it
 * may appear after the first layout.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.util.List;

import app.core.DSPAdView;
import app.core.DSPContainer;
import app.core.VolleyImageLoader;
import app.core.LayoutBuilder;

/**
 * 数据显示部分
 */

public class DSPDataShowView extends DSPContainer {
    private static final String ORIENTATION_HORIZONTAL = "horizontal";
    public Context context;
    private LinearLayout container;
    /**
     * Counts the children added so far and is compared with getWeight() to detect the last
     * expected child.
     */
    private int childCount = 0;
    /**
     * Sum of the children's getLayoutId() values. The element classes here return 1 when bound
     * data is present and 0 otherwise, so a total of 0 means every child is empty.
     */
    private int boundChildCount = 0;


    public DSPDataShowView(Context context) {
        this.context = context;
        container = new LinearLayout(context);
    }

    @Override
    public void onChildAdded(DSPAdView view) {
        if (container != null && view != null && view.createView() != null) {
            container.addView(view.createView());
            childCount++;
            boundChildCount += view.getLayoutId();
            // Visibility is decided only at the moment the count equals getWeight(). If fewer
            // children arrive, the container keeps its current visibility. Example: weight 3 with
            // children returning 0, 0, 1 gives a total of 1, so the container is visible.
            if (childCount == getWeight()) {
                container.setVisibility(boundChildCount == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void setChildren(List<DSPAdView> children) {

    }

    @Override
    public View createView() {
        return container;
    }

    @Override
    protected void bindViews() {
        LayoutBuilder.apply(context, getExtras(), this);
        String direction = getExtras().get("direction");
        String backgroundImage = getExtras().get("background_image");
        // Any direction other than exactly "horizontal", including a missing one, gives a vertical
        // layout.
        container.setOrientation(TextUtils.equals(direction, ORIENTATION_HORIZONTAL) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(backgroundImage)) {
            VolleyImageLoader.getInstance(context).load(backgroundImage, new ImageLoaderCompat.ImageListener() {
                @Override
                public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                    if (response != null && response.getBitmap() != null) {
                        // setBackground exists from API 16, and older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            container.setBackground(new BitmapDrawable(response.getBitmap()));
                        } else {
                            container.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));

                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }
}
