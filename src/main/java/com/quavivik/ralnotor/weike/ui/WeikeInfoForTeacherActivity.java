package com.quavivik.ralnotor.weike.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (WeikeInfoForTeacherBundleInvoker, WeikeInfoForTeacherStateInvoker); MyWeikeListActivity and WeikeEditActivity open it. The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class WeikeInfoForTeacherActivity extends AbstractActivity {

    public static void onCreateBody(WeikeInfoForTeacherActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(WeikeInfoForTeacherActivity activity, WeikeInfoForTeacherActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
