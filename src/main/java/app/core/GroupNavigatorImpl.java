/*
 * Opens the group screens from a context. Most methods build an explicit Intent for one group
 * activity, put the group id and options into named extras, start it, and usually run an entry
 * animation from ActivityTransitions when the context is an Activity. A few methods hand off to a
 * static start helper of the target screen or to RichTextRouter instead. showDialog adds an
 * announcement dialog fragment whose tap opens the announcement screen through openReplay. No
 * state is kept between calls.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quavivik.ralnotor.business.group.object.SerializableMap;
import com.quavivik.ralnotor.group.ui.BlackListActivity;
import com.quavivik.ralnotor.group.ui.GroupAnnouncementActivity;
import com.quavivik.ralnotor.group.ui.GroupCategoryActivity;
import com.quavivik.ralnotor.group.ui.GroupInfoEditActivity;
import com.quavivik.ralnotor.group.ui.GroupInviteActivity;
import com.quavivik.ralnotor.group.ui.GroupMaterialWebActivity;
import com.quavivik.ralnotor.group.ui.GroupMemberActivity;
import com.quavivik.ralnotor.group.ui.GroupProgramActivity;
import com.quavivik.ralnotor.group.ui.GroupSettingActivity;
import com.quavivik.ralnotor.group.ui.GroupUserCardActivity;
import com.quavivik.ralnotor.group.ui.SelectGroupTypeActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.group.ui.widget.GroupAnnouncementDialog;

import java.util.Map;

public class GroupNavigatorImpl implements DialogNavigator {

    /**
     * Opens GroupMaterialWebActivity with the group id under the subject-id key. The animation
     * cast is guarded because the parameter may be any Context, not only an Activity.
     */
    @Override
    public void openLive(Context activity, long groupId) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupMaterialWebActivity.class);
        intent.putExtra("extra_subject_id", groupId);
        if (activity != null) {
            activity.startActivity(intent);
        }
        if (activity instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) activity);
        }
    }

    /**
     * Opens GroupContentActivity for the group and passes forbidAutoJoinLive through unchanged.
     * openVod reaches the same screen with the flag fixed to false.
     */
    @Override
    public void openReplayFlag(Context activity, long groupId, boolean forbidAutoJoinLive) {
        Intent intent = new Intent(activity, GroupContentActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("group_content_forbid_auto_join_live", forbidAutoJoinLive);
        activity.startActivity(intent);
        if (activity instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) activity);
        }
    }

    /**
     * Uses the same target and extras as openReplayFlag with auto-join allowed, but enters with
     * the bottom animation rather than the left one.
     */
    @Override
    public void openVod(Context activity, long groupId) {
        Intent intent = new Intent(activity, GroupContentActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("group_content_forbid_auto_join_live", false);
        activity.startActivity(intent);
        if (activity instanceof Activity) {
            ActivityTransitions.enterFromBottomAnim((Activity) activity);
        }
    }

    /**
     * Returns null and does nothing else when the activity is null or finishing. Otherwise the
     * content is first saved as this group's last shown announcement, then the dialog is built and
     * added with commitAllowingStateLoss. That call does not throw if the activity has already
     * saved its state, but the dialog may then be lost on restore.
     */
    @Override
    public DialogFragment showDialog(FragmentActivity activity, final String content, int topOffset, final int groupId, final String page) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        GroupPreferenceHelper.setLastShowAnnouncement(activity, groupId, content);
        final GroupAnnouncementDialog dialog = new GroupAnnouncementDialog();
        dialog.setTopOffset(topOffset);
        // A tap on the content opens the full announcement screen for the same group and then
        // closes the dialog; groupId widens from int to long for openReplay.
        dialog.setContentClickListener(new GroupAnnouncementDialog.OnContentClickListener() {
            @Override
            public void onContentClick() {
                openReplay(activity, groupId);
                dialog.dismiss();
            }
        });
        dialog.setContent(content);
        dialog.setGroupId(groupId);
        dialog.setPage(page);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "GroupAnnouncementDialog")
                .commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public void openWithBundle(Context context, Bundle bundle) {
        RichTextRouter.openEditor(context, bundle);
    }

    @Override
    public void openWithFlag(Context context, boolean gotoGroup) {
        SelectGroupTypeActivity.start(context, gotoGroup);
    }

    /**
     * The Companion calls reach the static start helpers declared on Kotlin activity classes.
     */
    @Override
    public void openRoomAt(Context context, long groupId, int selectType, long uid) {
        GroupInviteActivity.Companion.start(context, groupId, selectType, uid);
    }

    @Override
    public void openRoom(Context context, long groupId) {
        GroupSettingActivity.Companion.start(context, groupId);
    }

    /**
     * Opens GroupProgramActivity with the group id and the capInfo string under the capture-bitmap
     * key. Unlike most siblings it runs no entry animation.
     */
    @Override
    public void openRoomNamed(Context context, long groupId, String capInfo) {
        Intent intent = new Intent();
        intent.setClass(context, GroupProgramActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_capture_bitmap", capInfo);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens GroupAnnouncementActivity, but puts the id under the plain key groupId rather than
     * extra_group_id, so the receiving screen must read that key.
     */
    @Override
    public void openReplay(Context context, long groupId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupAnnouncementActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) context);
        }
    }

    /**
     * Opens GroupMemberActivity with index stored under extra_group_id as an int extra. Intent
     * keeps that int type, so it must be read back with getIntExtra; getLongExtra would return its
     * default instead.
     */
    @Override
    public void openTab(Context context, int index) {
        Intent intent = new Intent();
        intent.setClass(context, GroupMemberActivity.class);
        intent.putExtra("extra_group_id", index);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) context);
        }
    }

    /**
     * Starts GroupUserCardActivity for a result under requestCode, so the answer arrives in the
     * caller's onActivityResult. The card extra is added only when memberCard is non-empty, so
     * null and empty both leave it out. activity must be non-null.
     */
    @Override
    public void openLiveTab(Activity activity, long groupId, String memberCard, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupUserCardActivity.class);
        intent.putExtra("extra_group_id", groupId);
        if (!TextUtils.isEmpty(memberCard)) {
            intent.putExtra("extra_group_user_card", memberCard);
        }
        activity.startActivityForResult(intent, requestCode);
        ActivityTransitions.enterFromLeftAnim(activity);
    }

    /**
     * Opens BlackListActivity with the group id and reason. setFlags replaces any existing flags
     * with FLAG_ACTIVITY_NEW_TASK, which Android requires when the start comes from a non-Activity
     * context.
     */
    @Override
    public void openReplayNamed(Context context, long groupId, String addBlackReason) {
        Intent intent = new Intent();
        intent.setClass(context, BlackListActivity.class);
        intent.putExtra("extra_subject_id", groupId);
        intent.putExtra("extra_add_black_reason", addBlackReason);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        }
        if (context instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) context);
        }
    }

    /**
     * Opens GroupInfoEditActivity for a result, and finishType serves as the request code that the
     * caller's onActivityResult will receive.
     */
    @Override
    public void finishAll(Activity activity, int groupId, int finishType) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupInfoEditActivity.class);
        intent.putExtra("extra_group_id", groupId);
        activity.startActivityForResult(intent, finishType);
        ActivityTransitions.enterFromLeftAnim(activity);
    }

    /**
     * Opens GroupCategoryActivity for a result, passing groupId under the category_id key and
     * finishType as the request code.
     */
    @Override
    public void finishWithResult(Activity activity, int groupId, int finishType) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupCategoryActivity.class);
        intent.putExtra("category_id", groupId);
        activity.startActivityForResult(intent, finishType);
        ActivityTransitions.enterFromLeftAnim(activity);
    }

    /**
     * Opens GroupMaterialWebActivity with the hide flag. The parameter map is wrapped in a
     * SerializableMap and attached only when it has at least one entry, so a null or empty map
     * adds no extra. context is dereferenced without a check here, so it must be non-null.
     */
    @Override
    public void openWithParams(Context context, long groupId, boolean hideOperationBtn, Map<String, String> paramsMaps) {
        Intent intent = new Intent();
        intent.setClass(context, GroupMaterialWebActivity.class);
        intent.putExtra("extra_subject_id", groupId);
        intent.putExtra("hide_operation_btn", hideOperationBtn);
        if (paramsMaps != null && paramsMaps.size() > 0) {
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(paramsMaps);
            intent.putExtra(IntentExtras.ENTER_LIVE_MAP_KEY, serializableMap);
        }
        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) context);
        }
    }
}
