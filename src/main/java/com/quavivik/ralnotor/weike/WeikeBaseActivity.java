/*
 * Activity base that, on creation, runs the parent setup and then builds an authenticated
 * CourseApi client for subclasses, sending onCreate through PermissionAspect in the same way as
 * AbstractActivity. Rx subscriptions added to subscriptions are cleared when the activity is
 * destroyed.
 */
package com.quavivik.ralnotor.weike;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.runtime.reflect.Factory;

import app.core.CourseApi;
import app.core.PermissionAspect;
import app.core.RetrofitServiceFactory;
import app.core.WeikeInitTask;

import io.reactivex.disposables.CompositeDisposable;

public class WeikeBaseActivity extends AbstractActivity {

    private static JoinPoint.StaticPart onCreatePart = null;

    /**
     * clear disposes every held subscription but keeps the container usable, unlike dispose.
     */
    protected CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Stays null until onCreateBody has run.
     */
    protected CourseApi service;

    static {
        initStaticParts();
    }

    // 织入方法的静态连接点描述
    private static void initStaticParts() {
        Factory factory = new Factory("WeikeBaseActivity.java", WeikeBaseActivity.class);
        // This descriptor is separate from the parent's onCreatePart, since each class keeps its
        // own private one.
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.weike.WeikeBaseActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 22);
    }

    public static final void onCreateBody(WeikeBaseActivity activity, Bundle bundle, JoinPoint joinPoint) {
        // The parent onCreate runs first, so status bar setup is complete before the service is
        // created.
        activity.super$onCreate(bundle);
        activity.service = RetrofitServiceFactory.createAuthenticatedService(CourseApi.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, bundle);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, bundle, joinPoint};
            // super$onCreate reaches AbstractActivity.onCreate, so PermissionAspect.onActivityCreate
            // is entered once for each class level.
            aspect.onActivityCreate(new WeikeInitTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy stops pending streams from delivering results into a
        // destroyed activity.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Private copy of the parent's helper, which is not visible from this class.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
