package com.quavivik.ralnotor.weike.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (WeiKeEditCardBundleInvoker, WeiKeEditCardStateInvoker). The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class WeiKeEditCardActivity extends AbstractActivity {

    public static void onCreateAspect(WeiKeEditCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAspect(WeiKeEditCardActivity activity, WeiKeEditCardActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
