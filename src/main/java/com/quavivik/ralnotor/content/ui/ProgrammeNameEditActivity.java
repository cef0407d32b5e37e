package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (ProgrammeNameEditBundleInvoker, ProgrammeNameEditInvoker). The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class ProgrammeNameEditActivity extends AbstractActivity {

    public static void onCreateBody(ProgrammeNameEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(ProgrammeNameEditActivity activity, ProgrammeNameEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
