package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

/** A past live to play back: no tag, how many played it. */
public class ListItemContentProgramReview extends ListItemContentProgramBase {

    public ListItemContentProgramReview(Context context) {
        super(context);
        getTagView().setVisibility(GONE);
        getStatusView().setVisibility(GONE);
        getReserveView().setVisibility(GONE);
    }
}
