package com.quavivik.ralnotor.group.space.ui;

import android.support.annotation.Nullable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AssignmentActivityArgsInvoker;
import app.core.AssignmentActivityBundleInvoker;
import kotlin.Metadata;
import app.core.PermissionAspect;
import app.core.ValueConverter;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/group/space/ui/AssignmentActivity;", "Lcom/quavivik/ralnotor/uikit/AbstractActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "ralnotor_group_space_release"}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\u0007", k = 1)
public final class AssignmentActivity extends AbstractActivity {
    private static JoinPoint.StaticPart setContentViewPoint = null;
    private static JoinPoint.StaticPart onCreatePoint = null;

    static {
        initJoinPoints();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AssignmentActivity.kt", AssignmentActivity.class);
        setContentViewPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.AssignmentActivity", "int",
                "layoutResID", "", "void"), 16);
        onCreatePoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.AssignmentActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 15);
    }

    public static final void setContentViewAdvice(AssignmentActivity receiver, AssignmentActivity from,
            int layoutResID, JoinPoint joinPoint) {
        from.setContentView(layoutResID);
    }

    public static final void onCreateAdvice(AssignmentActivity receiver, Bundle savedInstanceState,
            JoinPoint joinPoint) throws Throwable {
        receiver.super$onCreate(savedInstanceState);
        int layoutResID = R.layout.cc_group_space_activity_assignment;
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPoint, receiver, receiver,
                ValueConverter.toObject(layoutResID));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {receiver, receiver, ValueConverter.toObject(layoutResID), contentViewJoinPoint};
        aspect.adviceActivityContentView(new AssignmentActivityArgsInvoker(args).linkClosureAndJoinPoint(4112));
        receiver.getSupportFragmentManager().beginTransaction()
                .replace(R.id.assignment_container, (Fragment) new AssignmentFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new AssignmentActivityBundleInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
