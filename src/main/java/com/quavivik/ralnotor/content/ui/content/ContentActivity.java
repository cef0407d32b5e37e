package com.quavivik.ralnotor.content.ui.content;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (ContentBundleInvoker, ContentInvoker). The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class ContentActivity extends AbstractActivity {

    public static void onCreateBody(ContentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(ContentActivity activity, ContentActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
