package com.quavivik.ralnotor.group.space.ui;

import android.support.annotation.Nullable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.GroupZoneArgsTask;
import app.core.GroupZoneBundleTask;
import kotlin.Metadata;
import app.core.PermissionAspect;
import app.core.ValueConverter;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\u0007"}, d2 = {"Lcom/quavivik/ralnotor/group/space/ui/GroupZoneActivity;", "Lcom/quavivik/ralnotor/uikit/AbstractActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "ralnotor_group_space_release"}, k = 1)
public final class GroupZoneActivity
        extends AbstractActivity {
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static void initJoinPoints() {
        Factory jp = new Factory("GroupZoneActivity.kt", GroupZoneActivity.class);
        setContentViewJoinPoint = jp.makeSJP("method-call", jp.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.GroupZoneActivity", "int", "layoutResID", "", "void"), 13);
        onCreateJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.GroupZoneActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 12);
    }

    static {
        initJoinPoints();
    }

    public static final void onCreateAdvice(GroupZoneActivity _self, Bundle savedInstanceState, JoinPoint _joinPoint) throws Throwable {
        _self.superOnCreate(savedInstanceState);
        final int cc_group_space_activity_zone = R.layout.cc_group_space_activity_zone;
        JoinPoint setContentViewJoinPoint = Factory.makeJP(GroupZoneActivity.setContentViewJoinPoint, _self, _self, ValueConverter.box(cc_group_space_activity_zone));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new GroupZoneArgsTask(new Object[]{_self, _self, ValueConverter.box(cc_group_space_activity_zone), setContentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        GroupZoneFragment groupZoneFragment = new GroupZoneFragment();
        _self.getSupportFragmentManager().beginTransaction().replace(R.id.zone_container, (Fragment) groupZoneFragment).commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint jp = Factory.makeJP(GroupZoneActivity.onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new GroupZoneBundleTask(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable _ex) {
            throw rethrow(_ex);
        }
    }

    public static final void setContentViewAdvice(GroupZoneActivity _self, GroupZoneActivity receiver, int layoutResID, JoinPoint _joinPoint) {
        receiver.setContentView(layoutResID);
    }

    // Lets the woven advice rethrow any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
