/*
 * Portrait variant of the wrapper player. Creation goes through PermissionAspect.onActivityCreate
 * with a PortActivityBundleTask and this class's own join point. onCreateBody then calls the
 * parent onCreate, so the parent's full setup runs. The other overrides only delegate to the
 * parent.
 */
package com.quavivik.ocs.player.wrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;

import app.core.PermissionAspect;
import app.core.PortActivityBundleTask;

public class OCSPlayerWrapperPortActivity extends OCSPlayerWrapperActivity {

    private static JoinPoint.StaticPart onCreatePart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OCSPlayerWrapperPortActivity.java", OCSPlayerWrapperPortActivity.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.player.wrapper.OCSPlayerWrapperPortActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 14);
    }

    /**
     * Calling the parent onCreate enters the parent's join point path, where the intent extras,
     * view setup and permission checks happen.
     */
    public static final void onCreateBody(OCSPlayerWrapperPortActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new PortActivityBundleTask(args).linkClosureAndJoinPoint(69648));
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
     * Propagates any Throwable from the aspect unchanged, without declaring it, exactly as the
     * parent's private helper does.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
