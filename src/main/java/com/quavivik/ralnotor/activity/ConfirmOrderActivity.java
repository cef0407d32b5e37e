/*
 * Activity whose onCreate does nothing beyond the framework onCreate, routed through
 * PermissionAspect. The static initializer builds the join point for onCreate's execution.
 * onCreate packs this activity, the Bundle and a runtime join point into a
 * ConfirmOrderActivityTask, and the aspect runs onCreateBody through that closure.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ConfirmOrderActivityTask;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;

public class ConfirmOrderActivity extends AbstractActivity {

    /**
     * Set by the static initializer before any instance exists, so onCreate can build its runtime
     * join point from it.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ConfirmOrderActivity.java", ConfirmOrderActivity.class);
        JoinPoint.StaticPart staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.ConfirmOrderActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 23);
        joinPoint = staticPart;
    }

    // Body of onCreate, run through the aspect's closure
    public static final void onCreateBody(ConfirmOrderActivity confirmOrderActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        confirmOrderActivity.superOnCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The args array mirrors onCreateBody's parameters: the activity, the Bundle and this
            // join point.
            JoinPoint onCreatePoint = Factory.makeJP(joinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = new Object[]{this, savedInstanceState, onCreatePoint};
            ConfirmOrderActivityTask task = new ConfirmOrderActivityTask(args);

            aspect.onActivityCreate(task.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Propagates whatever the aspect or body threw, checked or not, without wrapping it.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Bridge that lets the static onCreateBody reach the superclass onCreate.
        super.onCreate(savedInstanceState);
    }
}
