/*
 * Opens the group, chat, player, program-list and live screens. Each method puts ids and flags
 * into Intent extras, starts an activity, and, when the context is an Activity, plays a
 * transition. openGroup decides between the group component screen and the replay screen using an
 * app flag, group membership and the stored group type. enterLive hands off to the live engine,
 * while enterLiveDirectly skips the engine.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.AddGroupConfirmActivity;
import com.quavivik.ralnotor.module.tgroup.ui.AllProgramListActivity;
import com.quavivik.ralnotor.module.tgroup.ui.GroupAtActivity;
import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;

public class GroupRouter implements LessonNavigator {
    @Override
    public void openLesson(Activity activity, int gid, int requestCode, Object mobile) {
        Intent intent = new Intent(activity, GroupAtActivity.class);
        intent.putExtra("extra_group_id", gid);
        if (mobile != null && mobile instanceof Fragment) {
            (((Fragment)mobile)).startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

        // The transition runs after the start call on both the fragment and the activity paths.
        ActivityTransitions.exitToRightAnim(activity);
    }

    @Override
    public void openChat(Context context, long gid) {
        Intent intent = new Intent();
        intent.setClass(context, AddGroupConfirmActivity.class);
        // The id is a long here, under the same key that openLesson stores as an int, so the
        // receiving screen must read it as a long.
        intent.putExtra("extra_group_id", gid);
        if (context != null) {
            context.startActivity(intent);
        }

        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity)context));
        }
    }

    @Override
    public void openPlayer(Activity activity, long gid, int requestCode, int openID, int flag, boolean isOpened) {
        PersonCardInLiveActivity.start(activity, gid, requestCode, openID, flag, isOpened);
    }

    @Override
    public void openChatWithPosition(Context context, long gid, int openID, int flag) {
        Intent intent = new Intent();
        intent.putExtra("extra_subject_id", gid);
        intent.putExtra("extra_subject_domain", openID);
        intent.putExtra("extra_category", flag);
        intent.setClass(context, UserChatActivity.class);
        if (ServiceLocator.getInstance().getWalletRepository().containsId(gid)) {
            // FLAG_ACTIVITY_CLEAR_TOP is set only when the id is in the hub's id set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity)context));
        }

    }

    @Override
    public void openDetail(Context context, long gid) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_subject_id", gid);
        Intent intent = new Intent(context, AllProgramListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity)context));
        }

    }

    @Override
    public void openProfile(Context context, long gid) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_subject_id", gid);
        Intent intent = new Intent(context, GroupComponentActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity)context));
        }

    }

    @Override
    public void openGroupWithFlag(Context context, long gid, boolean page) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_subject_id", gid);
        bundle.putBoolean("extra_need_switch_active", page);
        Intent intent = new Intent(context, GroupComponentActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity)context));
        }
    }

    @Override
    public void openDetailWithFlag(Context context, long gid, boolean paged) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_subject_id", gid);
        bundle.putBoolean("extra_notify_start", paged);
        Intent intent = new Intent(context, GroupComponentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity)context));
        }

    }

    @Override
    public void openGroup(Context context, long gid) {
        this.routeGroup(context, gid);
    }

    @Override
    public void enterLive(Context context, long gid) {
        // the live engine's loader checks the network, the login and the user's role, then opens the group
        LiveEngineManager.getInstance().startLive(context, gid, new LiveEnterCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    public void enterLiveDirectly(Context context, long gid, boolean page) {
        this.openGroupWithFlag(context, gid, page);
    }

    @Override
    public void openCourse(Context context, long gid) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_subject_id", gid);
        Intent intent = new Intent(context, GroupComponentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            (((Activity)context)).overridePendingTransition(R.anim.live_in_from_content, R.anim.live_anim_nothing);
        }
    }

    /**
     * Checks run in this order: flag N goes to openProfile; a non-member goes to openGroupLive; a
     * member whose group has type 4 or modality 2 goes to openProfile; anything else goes to
     * openGroupLive. For example, a non-member of a type 4 group reaches openGroupLive, because
     * membership is checked first. A member whose group is missing from the repository also lands
     * in openGroupLive.
     */
    private void routeGroup(Context context, long groupID) {
        if (AppState.getInstance().isFlagN()) {
            this.openProfile(context, groupID);
            Logger.info("GROUP_OPTIMIZE", "isGroupChatOpen: true(goto group chat)");
            return;
        }

        if (!this.isGroupMember(groupID)) {
            this.openGroupLive(context, groupID);
            Logger.info("GROUP_OPTIMIZE", "not group member(goto group content)");
            return;
        }

        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupID);
        if (group != null && (group.getGroupType() == 4 || group.getModality() == 2)) {
            this.openProfile(context, groupID);
            Logger.info("GROUP_OPTIMIZE", "goto group chat");
            return;
        }

        this.openGroupLive(context, groupID);
        Logger.info("GROUP_OPTIMIZE", "goto group content");
    }

    private void openGroupLive(Context context, long groupId) {
        // With no DialogNavigator registered, nothing opens and no error is raised, though
        // routeGroup still logs the destination.
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (navigator != null) {
            navigator.openReplayFlag(context, groupId, false);
        }
    }

    private boolean isGroupMember(long groupId) {
        // Membership is checked for the currently logged-in user id against the group id.
        long userID = AccountLoginManager.getInstance().getUserId();
        UserGroupStore certRepository = ServiceLocator.getInstance().getCertRepository();
        return certRepository.isInUserGroup(userID, groupId);
    }
}
