/*
 * Landscape variant of the wrapper player. It routes its own creation through PermissionAspect
 * with a LandActivityStateTask and a join point described in initStaticParts. Its onCreateBody
 * only calls the parent onCreate, which then takes the parent's own join point path and runs the
 * full setup. onCreateAdvice hands the same activity, bundle and join point to ActivityAspect's
 * landscape onCreate advice. The other lifecycle overrides only delegate, so pause, resume,
 * new-intent and finish behaviour is inherited unchanged.
 */
package com.quavivik.ocs.player.wrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ralnotor.aspect.ActivityAspect;

import app.core.LandActivityBundleTask;
import app.core.LandActivityStateTask;
import app.core.PermissionAspect;

public class OCSPlayerWrapperLandActivity extends OCSPlayerWrapperActivity {

    private static JoinPoint.StaticPart onCreatePart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OCSPlayerWrapperLandActivity.java", OCSPlayerWrapperLandActivity.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 14);
    }

    /**
     * Calling the parent onCreate here sends creation through the parent's join point as well, so
     * intent reading, view setup and the permission check still run.
     */
    public static final void onCreateBody(OCSPlayerWrapperLandActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
    }

    public static final void onCreateAdvice(OCSPlayerWrapperLandActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        ActivityAspect aspect = ActivityAspect.aspectOf();
        Object[] args = {activity, savedInstanceState, joinPoint};
        aspect.adviceOCSPlayerWrapperLandActivityOnCreate(new LandActivityBundleTask(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new LandActivityStateTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Same unchecked rethrow helper as the parent's, declared again because the parent's copy is
     * private.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Private bridge that lets the static onCreateBody reach the parent onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
