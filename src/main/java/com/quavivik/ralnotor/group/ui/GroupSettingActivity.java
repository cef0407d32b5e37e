/*
 * Shows a group's settings screen by placing a new GroupSettingFragment into the fr_container of
 * its layout. The nested Companion builds the launch Intent and carries the target group id as
 * "extra_subject_id", with "extra_for_what" set to 2 for a plain open and to 1 for the invite
 * variant, which also carries the invite's domain and id. The two public static methods forward to
 * onCreate and setContentView for the named closures.
 */
package com.quavivik.ralnotor.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;

public final class GroupSettingActivity extends AbstractActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_activity_group_setting);
        // Runs on every create, so after a recreation the fragment restored by the FragmentManager
        // is replaced by a fresh instance; commitAllowingStateLoss lets the commit go through even
        // if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fr_container, (Fragment) GroupSettingFragment.Companion.newInstance())
                .commitAllowingStateLoss();
    }

    /** The onCreate body as the onCreate closure (GroupSettingBundleInvoker) runs it. */
    public static void onCreateWithAspect(GroupSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The setContentView call as its closure (GroupSettingInvoker) runs it. */
    public static void setContentViewCall(GroupSettingActivity activity, GroupSettingActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Both hooks answer false, so whatever AbstractActivity does when they return true is skipped
     * for this screen.
     */
    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        return false;
    }

    public static final class Companion {
        public final void start(Context context, long groupId) {
            Intent intent = new Intent();
            intent.putExtra("extra_for_what", 2);
            intent.putExtra("extra_subject_id", groupId);
            intent.setClass(context, GroupSettingActivity.class);
            // A non-Activity context has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The slide-in animation applies only to an Activity context.
            if (context instanceof Activity) {
                ActivityTransitions.enterFromRightAnim((Activity) context);
            }

        }

        public final void start(Context context, long groupId, int fromDomain, long fromInviteId) {
            Intent intent = new Intent();
            intent.putExtra("extra_for_what", 1);
            intent.putExtra("extra_subject_id", groupId);
            intent.putExtra("extra_invite_from_domain", fromDomain);
            intent.putExtra("extra_invite_from_id", fromInviteId);
            intent.setClass(context, GroupSettingActivity.class);
            // setFlags overwrites all flags, so this variant always starts in a new task, even
            // when called from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ActivityTransitions.enterFromRightAnim((Activity) context);
            }

        }

        private Companion() {
        }
    }
}
