package com.quavivik.ralnotor.module.timetable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The timetable's course list layout: a linear list. */
public class TimeTableLinearLayoutManager extends LinearLayoutManager {

    public TimeTableLinearLayoutManager(Context context) {
        super(context);
    }

    public TimeTableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
