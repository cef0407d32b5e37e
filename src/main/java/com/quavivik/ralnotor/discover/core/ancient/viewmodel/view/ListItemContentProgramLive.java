package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

import com.quavivik.ralnotor.discover.R;

/** A program on air: the live tag and how many watch. */
public class ListItemContentProgramLive extends ListItemContentProgramBase {

    public ListItemContentProgramLive(Context context) {
        super(context);
        getTagView().setImageResource(R.drawable.discover_trend_tag_live);
        getStatusView().setVisibility(GONE);
        getReserveView().setVisibility(GONE);
    }
}
