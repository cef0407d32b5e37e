package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (ProgrammeEditBundleInvoker, ProgrammeEditInvoker); ProgrammeActivity opens it to edit a programme. The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class ProgrammeEditActivity extends AbstractActivity {

    public static void onCreateBody(ProgrammeEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(ProgrammeEditActivity activity, ProgrammeEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
