/*
 * Extends the player's UI configuration to put a share icon into the top-right row and pass its
 * taps to a ShareClickListener. onTopRightLayoutConfig builds the icon after the base class
 * configures the row. setShareViewVisible later shows or hides the row's first child and treats it
 * as that icon.
 */
package com.quavivik.ralnotor.course.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ocs.OCSPlayerUIConfig;

import app.core.DensityUtils;

public class CourseOCSPlayerUIConfig extends OCSPlayerUIConfig
{
    public static interface ShareClickListener
    {

        public abstract void onShareClick();
    }


    private ShareClickListener mCourseOCSPlayerUIConfigListener;

    public CourseOCSPlayerUIConfig()
    {
    }

    @Override
    public void onTopRightLayoutConfig(Context context, LinearLayout linearlayout)
    {
        super.onTopRightLayoutConfig(context, linearlayout);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 5dp value, converted to pixels, is used both as the icon's right margin and as its
        // padding on all four sides.
        int spacing = DensityUtils.dip2px(context, 5F);
        layoutparams.setMargins(0, 0, spacing, 0);
        ImageView imageview = new ImageView(context);
        imageview.setImageResource(R.drawable.cc_xml_common_btn_share);
        imageview.setLayoutParams(layoutparams);
        imageview.setPadding(spacing, spacing, spacing, spacing);
        imageview.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // The listener is read when the tap happens, so a listener set after the icon is
                // built still receives clicks, and taps before any is set do nothing.
                if (mCourseOCSPlayerUIConfigListener != null)
                    mCourseOCSPlayerUIConfigListener.onShareClick();
            }
        });
        linearlayout.addView(imageview);
    }

    public void setCourseOCSPlayerUIConfigListener(ShareClickListener shareclicklistener)
    {
        mCourseOCSPlayerUIConfigListener = shareclicklistener;
    }

    public void setShareViewVisible(boolean visible)
    {
        // getChildAt returns null for an empty row, so calling this before the row has children
        // changes nothing.
        View view = topRightLayout.getChildAt(0);
        if (view != null)
        {
            int visibility;
            // A hidden button also gives up its space in the row.
            if (visible)
                visibility = View.VISIBLE;
            else
                visibility = View.GONE;
            view.setVisibility(visibility);
        }
    }
}
