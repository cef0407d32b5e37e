package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;

/** Any other content (a subject, a list): cover, title and author only. */
public class ListItemContentCustom extends ListItemContentProgramBase {

    public ListItemContentCustom(Context context) {
        super(context);
        getTagView().setVisibility(GONE);
        getStatusView().setVisibility(GONE);
        getReserveView().setVisibility(GONE);
    }
}
