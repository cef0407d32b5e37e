package com.quavivik.ralnotor.module.live;

import android.content.Context;

import app.core.WorkflowCallback;

/**
 * The live module's listener of the group kernel's class workflow, handed to the group service at start
 * (LiveInitTask): it hears every group's class being added, removed, updated, changed and closed, and logs
 * each event as WorkflowCallback does.
 */
public final class GroupKernelResponseImpl extends WorkflowCallback {

    /** The start hands in the application; the events need nothing of it. */
    public GroupKernelResponseImpl(Context context) {
    }
}
