/*
 * Base activity that sends touch, key, create and resume calls through aspect advice objects
 * instead of running them directly, and adds status bar styling, page reporting and a fixed font
 * scale. Each override builds a JoinPoint from a descriptor made once in the static block, packs
 * the activity, its arguments and the join point into a task object, and hands that task to an
 * aspect. The static Body methods hold the work for each call and reach the framework
 * implementation through the private super$ helpers. Subclasses tune behavior by overriding the
 * should* flags, the mode getters and collectReportParams.
 */
package com.quavivik.ralnotor.uikit;

import org.aspectj.lang.JoinPoint;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavivik.ralnotor.aspect.ActivityAspect;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import java.util.HashMap;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.core.ActivityHookTask;
import app.core.ActivityRestoreTask;
import app.core.BIReportBuilder;
import app.core.KeyDispatchTask;
import app.core.Logger;
import app.core.MotionDispatchTask;
import app.core.PermissionAspect;
import app.core.StatusBarHelper;

/**
 * description:本对像预留来做初时化以后统一动态代理的通用的地方
 * 本Activity主要提供以下功能：
 * 1.状态栏设置
 * 2.BI相关page统计封装
 * 3.事件监听
 * <p>
 * 注意：此activity可以被AspectJ结合使用
 */
public abstract class AbstractActivity extends FragmentActivity {

    /**
     * Descriptors for the four intercepted methods are filled once in the static block and shared
     * by every instance, and each call combines one with the current this and arguments into a
     * fresh JoinPoint.
     */
    private static JoinPoint.StaticPart onResumePart = null;
    private static JoinPoint.StaticPart dispatchTouchEventPart = null;
    private static JoinPoint.StaticPart onKeyDownPart = null;
    private static JoinPoint.StaticPart onCreatePart = null;

    /**
     * Mode values last applied to the status bar and navigation bar colors; -1 means none has been
     * set yet.
     */
    private int uiMode = -1;
    private int windowMode = -1;

    static {
        initStaticParts();
    }

    // 织入方法的静态连接点描述
    private static void initStaticParts() {
        // The modifier strings "1" and "4" in the signatures are the java.lang.reflect.Modifier
        // values for public and protected.
        Factory factory = new Factory("AbstractActivity.java", AbstractActivity.class);
        dispatchTouchEventPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "dispatchTouchEvent", "com.quavivik.ralnotor.uikit.AbstractActivity",
                        "android.view.MotionEvent", "ev", "", "boolean"), 35);
        onKeyDownPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKeyDown", "com.quavivik.ralnotor.uikit.AbstractActivity",
                        "int:android.view.KeyEvent", "keyCode:event", "", "boolean"), 42);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.uikit.AbstractActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 47);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.quavivik.ralnotor.uikit.AbstractActivity",
                        "", "", "", "void"), 74);
    }

    /**
     * Static form that takes the activity explicitly, so code holding only the arguments array can
     * run the default behavior; it reaches the framework dispatch through super$dispatchTouchEvent
     * because a static method cannot use super.
     */
    public static final boolean dispatchTouchEventBody(AbstractActivity activity, MotionEvent event, JoinPoint joinPoint) {
        return activity.super$dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // 交给切面的around advice执行
            JoinPoint joinPoint = Factory.makeJP(dispatchTouchEventPart, this, this, event);
            FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
            Object[] args = {this, event, joinPoint};
            // The advice returns an Object, so the boxed result is unboxed here to meet the
            // boolean return type.
            return Conversions.booleanValue(
                    aspect.adviceActivityDispatchTouchEvent(new MotionDispatchTask(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            // rethrow$ lets any Throwable from the advice, checked or not, leave unchanged without
            // being declared or wrapped.
            throw rethrow$(throwable);
        }
    }

    public static final boolean onKeyDownBody(AbstractActivity activity, int keyCode, KeyEvent event, JoinPoint joinPoint) {
        return activity.super$onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // keyCode is boxed so it can sit among the Object arguments of both the join point and
            // the task array.
            JoinPoint joinPoint = Factory.makeJP(onKeyDownPart, this, this, Conversions.intObject(keyCode), event);
            ActivityAspect aspect = ActivityAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(keyCode), event, joinPoint};
            return Conversions.booleanValue(
                    aspect.adviceActivityOnKeyDown(new KeyDispatchTask(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * The framework onCreate runs first so its setup is done before any styling. On API 23 and
     * above with hooks enabled, the steps set a translucent status bar, dark status icons,
     * optional top padding, re-apply both stored modes and set a light navigation bar; otherwise
     * only the framework onCreate runs.
     */
    public static final void onCreateBody(AbstractActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.super$onCreate(bundle);
        if (StatusBarHelper.isSdkAtLeastM() && activity.shouldRunAspectHooks()) {
            StatusBarHelper.setTranslucentStatus(activity);

            StatusBarHelper.setStatusBarDarkFont(activity, true);

            if (activity.shouldApplyFlag()) {
                StatusBarHelper.setContentPaddingTop(activity, true);
            }

            // On a fresh instance uiMode is still -1, so -1 is passed on to setStatusBarColor; a
            // subclass overriding getUiMode changes what is re-applied.
            if (activity.shouldRestoreUiMode()) {
                activity.setUiMode(activity.getUiMode());
            }

            if (activity.shouldRestoreWindowMode()) {
                activity.setWindowMode(activity.getWindowMode());
            }

            StatusBarHelper.setLightNavigationBar(activity);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, bundle);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, bundle, joinPoint};
            // onCreate returns nothing, so the advice result is ignored; exceptions still leave
            // through rethrow$.
            aspect.onActivityCreate(new ActivityRestoreTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public static final void onResumeBody(AbstractActivity activity, JoinPoint joinPoint) {
        activity.super$onResume();
        // Page timing starts only after the framework onResume has finished, and onPause ends it.
        BIReportBuilder.create().startPageSimple(activity);
    }

    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumePart, this, this);
            ActivityAspect aspect = ActivityAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.adviceActivityOnResume(new ActivityHookTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * 需要填写BI自定义参数回调
     *
     * @param params 参数map
     */
    protected void collectReportParams(HashMap<String, String> params) {

    }

    @Override
    protected void onPause() {
        // The timer spans the framework onPause, parameter collection and the end-of-page report,
        // and the elapsed milliseconds are logged under the use_time tag.
        long start = System.currentTimeMillis();
        super.onPause();
        HashMap<String, String> params = new HashMap<>();
        // The base implementation adds nothing, so by default the page ends with an empty
        // parameter map.
        collectReportParams(params);
        // The page is keyed by the runtime class name, so each subclass is reported separately.
        BIReportBuilder.create().endPageWithParams(getClass().getName(), params);
        long millis = System.currentTimeMillis() - start;
        String time = String.format("onResume() use time:[%d]", millis);
        Logger.print("use_time", time);
    }

    protected boolean shouldRunAspectHooks() {
        return true;
    }

    /**
     * @return 是否需要应用随着status bar透明而产生的补偿flag
     */
    protected boolean shouldApplyFlag() {
        return true;
    }

    protected boolean shouldRestoreUiMode() {
        return true;
    }

    protected void setUiMode(int mode) {
        this.uiMode = mode;
        // The color is read back through getUiMode rather than taken from the argument, so an
        // overriding getter decides what is applied.
        StatusBarHelper.setStatusBarColor(this, getUiMode());
    }

    protected void setStatusBarColor(int color) {
        StatusBarHelper.setStatusBarColor(this, color);
    }

    protected int getUiMode() {
        return uiMode;
    }

    protected boolean shouldRestoreWindowMode() {
        return true;
    }

    protected void setWindowMode(int mode) {
        this.windowMode = mode;
        // As with setUiMode, the navigation bar color comes from getWindowMode, not directly from
        // the argument.
        StatusBarHelper.setNavigationBarColor(this, getWindowMode());
    }

    protected int getWindowMode() {
        return windowMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default scale such as 1.3 triggers getResources, whose override resets the scale
        // to 1; its return value is not needed here.
        if (newConfig.fontScale != 1)//非默认值
        {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Forces fontScale back to 1 so text sizes ignore the system font setting; when the scale
        // is already 1 the resources are returned untouched.
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            res.getConfiguration().fontScale = 1;
            res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * At each call site T is inferred as an unchecked type, so the cast rethrows the original
     * Throwable with no checked declaration; the RuntimeException return type only lets callers
     * write throw so the branch ends in a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These helpers expose the superclass implementations to the static Body methods, which cannot
     * call super themselves.
     */
    private boolean super$dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private boolean super$onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onResume() {
        super.onResume();
    }
}
