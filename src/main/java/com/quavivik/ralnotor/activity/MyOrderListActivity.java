package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * Adds no behaviour beyond AbstractActivity. onCreate only calls super.
 */
public class MyOrderListActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * The woven form of onCreate that MyOrderListActivityBundleCall runs: the body this activity has.
     */
    public static final void onCreateWithAspect(MyOrderListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }
}
