/*
 * Footer row for a programme list that inflates a fixed layout into itself and adds no behaviour
 * of its own, so any click handling is attached by whoever places it.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.group.R;

/**
 * 查看全部节目footer
 */
public class GroupContentAllProgrammeFooterView extends RelativeLayout{

    public GroupContentAllProgrammeFooterView(Context context) {
        this(context, null);
    }

    public GroupContentAllProgrammeFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentAllProgrammeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root with attach set to true makes the layout's top-level view a child
        // of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.cc_group_content_all_programme_footer, this, true);
    }
}
