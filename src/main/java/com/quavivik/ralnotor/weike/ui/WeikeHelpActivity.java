package com.quavivik.ralnotor.weike.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (WeikeHelpBundleInvoker, WeikeHelpStateInvoker); MyWeikeListActivity opens it. The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class WeikeHelpActivity extends AbstractActivity {

    public static void adviceOnCreate(WeikeHelpActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void adviceSetContentView(WeikeHelpActivity activity, WeikeHelpActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
