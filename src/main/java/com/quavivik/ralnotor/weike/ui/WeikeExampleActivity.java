package com.quavivik.ralnotor.weike.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (WeikeExampleBundleInvoker, WeikeExampleStateInvoker). The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class WeikeExampleActivity extends AbstractActivity {

    public static void adviceOnCreate(WeikeExampleActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void adviceSetContentView(WeikeExampleActivity activity, WeikeExampleActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
