package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import app.core.AboutActivityBundleTask;
import app.core.AboutActivityTask;
import app.core.ActivityTransitions;
import app.core.AppInfo;
import app.core.PermissionAspect;

/**
 * About the app, opened from the settings: its name and version, and the entry to the user
 * agreement.
 */
public class AboutActivity extends SlideActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initStaticParts();
    }

    public static final void onCreateBody(AboutActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity,
                Conversions.intObject(R.layout.activity_about));
        try {
            FingerRootViewAspect.aspectOf().adviceActivityContentView(new AboutActivityTask(new Object[]{activity,
                    activity, Conversions.intObject(R.layout.activity_about), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        ((TextView) activity.findViewById(R.id.actionbar_title)).setText(R.string.about_title);
        ((TextView) activity.findViewById(R.id.tv_about_version)).setText(
                activity.getString(R.string.about_version, AppInfo.getVersionName(activity)));
        activity.findViewById(R.id.image_back).setOnClickListener(activity);
        activity.findViewById(R.id.tv_about_user_protocol).setOnClickListener(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new AboutActivityBundleTask(new Object[]{this,
                    savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void setContentViewBody(AboutActivity target, AboutActivity activity, int layoutResID, JoinPoint joinPoint) {
        activity.setContentView(layoutResID);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
            ActivityTransitions.exitToRightAnim(this);
        } else if (v.getId() == R.id.tv_about_user_protocol) {
            startActivity(new Intent(this, UserProtocolActivity.class));
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("AboutActivity.java", AboutActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView",
                "com.quavivik.ralnotor.activity.AboutActivity", "int", "layoutResID", "", "void"), 0);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.ralnotor.activity.AboutActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
