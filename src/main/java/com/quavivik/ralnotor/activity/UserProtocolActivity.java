package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavivik.account.AccountTheme;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import app.core.ActivityTransitions;
import app.core.PermissionAspect;
import app.core.UserProtocolActivityActivityCall;
import app.core.UserProtocolActivityBundleCall;

/**
 * The user agreement, shown from the account server's protocol page.
 */
public class UserProtocolActivity extends SlideActivity {

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initStaticParts();
    }

    public static final void onCreateBody(UserProtocolActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity,
                Conversions.intObject(R.layout.activity_user_protocol));
        try {
            FingerRootViewAspect.aspectOf().adviceActivityContentView(new UserProtocolActivityActivityCall(new Object[]{
                    activity, activity, Conversions.intObject(R.layout.activity_user_protocol), contentViewJoinPoint})
                    .linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        ((TextView) activity.findViewById(R.id.actionbar_title)).setText(R.string.user_protocol_title);
        activity.findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                ActivityTransitions.exitToRightAnim(activity);
            }
        });
        ((WebView) activity.findViewById(R.id.web_user_protocol)).loadUrl(AccountTheme.userProtocolUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new UserProtocolActivityBundleCall(new Object[]{this,
                    savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void setContentViewBody(UserProtocolActivity target, UserProtocolActivity activity, int layoutResID, JoinPoint joinPoint) {
        activity.setContentView(layoutResID);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserProtocolActivity.java", UserProtocolActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView",
                "com.quavivik.ralnotor.activity.UserProtocolActivity", "int", "layoutResID", "", "void"), 0);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.ralnotor.activity.UserProtocolActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
