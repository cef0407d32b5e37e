package com.quavivik.ralnotor.content.ui;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

/**
 * Known only from its AspectJ closures (StudyRecordBundleInvoker, StudyRecordInvoker). The woven bodies that the closures call run the activity's own onCreate and
 * setContentView; no file holds more of it.
 */
public class StudyRecordActivity extends AbstractActivity {

    public static void onCreateAdvised(StudyRecordActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvised(StudyRecordActivity activity, StudyRecordActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
