/*
 * Turns a group's illegal-content notification into a message for the user. It chooses the wording
 * from two things: whether the user is playing that same group, and the user's identity in the
 * group. With network available, the text goes to the app's API config as a message notification.
 * Offline, it becomes an in-app action instead: a one-button notice while playing, otherwise a
 * two-button prompt that can open the group. onStart registers this instance with the task
 * repository, which then delivers values to onNotify.
 */
package com.quavivik.ralnotor.live.notify.action;

import android.content.Context;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.IllegalNotificationVo;
import com.quavivik.ralnotor.core.notify.BaseNotifyAction;
import com.quavivik.ralnotor.live.R;

import java.util.HashMap;
import java.util.Map;

import app.core.AppEnvironment;
import app.core.AppState;
import app.core.BaseAction;
import app.core.ConnectivityHelper;
import app.core.GroupServiceImpl;
import app.core.LabeledAction;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.SchemeRouter2;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SimpleAction;

public class GroupIllegalNotifyAction extends BaseNotifyAction<IllegalNotificationVo> {

    public GroupIllegalNotifyAction(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        ServiceLocator.getInstance().getTaskRepository().subscribeIllegalNotify(this);
    }

    @Override
    public void onRelease() {
        ServiceLocator.getInstance().getTaskRepository().subscribeIllegal(this);
    }

    @Override
    public void onNotify(IllegalNotificationVo param) {
        handleIllegalNotification(param);

    }

    public void handleIllegalNotification(IllegalNotificationVo illegalNotifyVo) {

        // Without a context, none of the strings below can be loaded, so the notification is
        // dropped with only a warning.
        if (!hasContext()) {
            Logger.w(TAG, "GroupIllegalNotifyAction 未通过check。");
            return;
        }

        // If the group has no self info, selfUser stays null. The identity checks below are then
        // skipped, and each branch keeps its default wording.
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(illegalNotifyVo.getGroupId());
        UserInfo selfUser = null;
        if (selfInfo != null) {
            selfUser = selfInfo.getUser();
        }
        String content = null;
        boolean isPlaying = false;
        // Both conditions are needed. Example: playing with position 42 and a notification for
        // group 42 takes this branch. A notification for group 43, or any notification while not
        // playing, goes to the else branch.
        if (AppState.getInstance().isPlaying() && illegalNotifyVo.getGroupId() == AppState.getInstance()
                .getPosition()) {
            isPlaying = true;
            // Every format call here fills the same two slots: the reason text for the current
            // locale, and the limit time boxed as an Integer.
            content = String.format(context.getString(R.string.live_illegal_notification_member_in),
                    illegalNotifyVo.getReason(context.getResources().getConfiguration().locale),
                    Integer.valueOf(illegalNotifyVo.getLimitTime()));
            // identities 1, 2 and 4 get the manager wording
            if (selfUser != null && (selfUser.getIdentity() == 2 || selfUser
                    .getIdentity() == 1
                    || selfUser.getIdentity() == 4)) {
                content = String.format(context.getString(R.string.live_illegal_notification_manager_in),
                        illegalNotifyVo.getReason(context.getResources().getConfiguration().locale),
                        Integer.valueOf(illegalNotifyVo.getLimitTime()));
            }
        } else {
            // Default text when the user is not playing that group. A user whose identity is 0
            // gets the member wording instead, the same string used while playing.
            content = String.format(context.getString(R.string.live_illegal_notification_out),
                    illegalNotifyVo.getReason(context.getResources().getConfiguration().locale),
                    Integer.valueOf(illegalNotifyVo.getLimitTime()));
            if (selfUser != null && selfUser.getIdentity() == 0) {
                content = String.format(context.getString(R.string.live_illegal_notification_member_in),
                        illegalNotifyVo.getReason(context.getResources().getConfiguration().locale),
                        Integer.valueOf(illegalNotifyVo.getLimitTime()));
            }
        }

        // With network available, the text is handed over with the group id cast to int. isPlaying
        // plays no part on this path.
        if (ConnectivityHelper.of(context).isNetworkAvailable()) {
            AppEnvironment.getInstance().getApiConfig()
                    .onMessageNotify(context, (int) illegalNotifyVo.getGroupId(), content);
        } else {
            // isPlaying is only read offline. It picks the single-button notice, whose second
            // string is its one button label, over the prompt with go and cancel labels.
            if (isPlaying) {
                SimpleAction simpleAction = new SimpleAction(content,
                        context.getString(R.string.live_illegal_notification_done));
                ServiceLocator.getInstance().getWalletRepository().notifyAction(simpleAction);
            } else {

                LabeledAction labeledAction = new LabeledAction(content, context.getString(R.string.live_go_group),
                        context.getString(R.string.live_action_cancel), new BaseAction.ActionCallback() {

                     @Override
                            public void onSuccess() {
                                // The callback captures illegalNotifyVo and context. An open group
                                // is shown through LessonNavigator; if no navigator is registered,
                                // nothing happens. Otherwise the code builds a "groupchat" scheme
                                // link with the id parameter and opens it with the flag false.
                                if (GroupServiceImpl.instance.isOpen(illegalNotifyVo.getGroupId())) {

                                    LessonNavigator activityNavigator = ServiceRegistry.getInstance()
                                            .get(LessonNavigator.class);
                                    if (activityNavigator != null) {
                                        activityNavigator.openGroup(context, illegalNotifyVo.getGroupId());

                                    }
                                } else {
                                    Map<String, String> mapVal = new HashMap<>();
                                    mapVal.put("id", String.valueOf(illegalNotifyVo.getGroupId()));
                                    String linkValue = SchemeRouter2.getInstance()
                                            .buildSchemeLink("groupchat", mapVal);
                                    SchemeRouter2.getInstance().openLinkWithFlag(context, linkValue, false);
                                }
                            }

                        });
                ServiceLocator.getInstance().getWalletRepository().notifyLabeledAction(labeledAction);
            }

        }
    }
}
