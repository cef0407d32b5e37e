/*
 * Shared base for the course detail adapter delegates, holding the context they were built with so
 * subclasses can read resources through obtainResources.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.content.res.Resources;

import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate;

import app.core.CourseDetailItem;

public abstract class CourseDetailBaseDelegate extends AdapterDelegate<CourseDetailItem> {
    protected Context context;

    public CourseDetailBaseDelegate(Context context) {
        this.context = context;
    }

    protected Resources obtainResources() {
        return context.getResources();
    }
}
