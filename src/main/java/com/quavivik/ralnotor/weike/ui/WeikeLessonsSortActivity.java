package com.quavivik.ralnotor.weike.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (WeikeLessonsSortBundleInvoker, WeikeLessonsSortStateInvoker). The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class WeikeLessonsSortActivity extends AbstractActivity {

    public static void adviceOnCreate(WeikeLessonsSortActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void adviceSetContentView(WeikeLessonsSortActivity activity, WeikeLessonsSortActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
