// Stand-in for the Lamar view library's base screen (over React Native, not rebuilt): its onCreate body and the
// setContentView call in it, as the woven closures app.core.ActivityBundleInvocation and ActivityViewInvocation
// run them. A screen gives the view of its page; with none it has finished and shows nothing.
package com.quavivik.lamar.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;

public abstract class AbstractLamarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        invokeWithBundle(this, savedInstanceState, null);
    }

    public static void invokeWithBundle(AbstractLamarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        View content = activity.createContentView();
        if (content != null) {
            invokeWithView(activity, activity, content, null);
        }
    }

    public static void invokeWithView(AbstractLamarActivity activity, AbstractLamarActivity target, View view, JoinPoint joinPoint) {
        target.setContentView(view);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract View createContentView();
}
