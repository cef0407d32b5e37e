package com.quavivik.ralnotor.group.ui.content;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentActionBarView;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.GroupContentBundleTask;
import app.core.GroupContentResumeTask;
import app.core.GroupStatusRepository;
import app.core.PermissionAspect;

/**
 * A group's content screen, as the group navigator opens it with the group under "extra_group_id". The navigator
 * also hands on "group_content_forbid_auto_join_live" (true from the live room); what the screen does with it
 * (going on into a running live class) rests on its list and header, which are not in yet, so it is not read here.
 */
public class GroupContentActivity extends AbstractActivity {

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initStaticParts();
    }

    private long groupId;
    private GroupContentActionBarView actionBar;

    /** Body of onCreate, run through the aspect's around advice (GroupContentBundleTask). */
    public static void adviseOnCreate(GroupContentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
            throws Throwable {
        activity.superOnCreate(savedInstanceState);
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity,
                Conversions.intObject(R.layout.cc_group_activity_group_content));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new GroupContentResumeTask(new Object[]{activity,
                activity, Conversions.intObject(R.layout.cc_group_activity_group_content), contentViewJoinPoint})
                .linkClosureAndJoinPoint(4112));
        activity.groupId = activity.getIntent().getLongExtra("extra_group_id", -1L);
        // the bar: the group's name and members as the group service stores them, and its join, space and details
        activity.actionBar = activity.findViewById(R.id.cc_group_content_action_bar);
        activity.actionBar.setGroupId(activity.groupId);
        activity.actionBar.updateGroupInfo();
        // its back button goes back as the back key does; the publish menu's entries (the homework list, a new post)
        // rest on the screen's list, which is not in yet
        activity.actionBar.setActionListener(new GroupContentActionBarView.ActionListener2() {
            @Override
            public void onHomeworkClick() {
            }

            @Override
            public void onBackClick() {
                activity.onBackPressed();
            }

            @Override
            public void onPostClick() {
            }
        });
        // its join, publish and space buttons for the user's place in the group
        activity.actionBar.updateActionButtons(GroupStatusRepository.INSTANCE.identity(activity.groupId));
    }

    /** Body of the setContentView call (GroupContentResumeTask); the layout is set on the second activity. */
    public static void adviseSetContentView(GroupContentActivity caller, GroupContentActivity activity, int layoutResID, JoinPoint joinPoint) {
        activity.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new GroupContentBundleTask(new Object[]{this,
                    savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        actionBar.releaseDisposables();
        super.onDestroy();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("GroupContentActivity.java", GroupContentActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView",
                "com.quavivik.ralnotor.group.ui.content.GroupContentActivity", "int", "layoutResID", "", "void"), 0);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.ralnotor.group.ui.content.GroupContentActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
