/*
 * Handles the page's join-group request. It first reports a Finish notification for the group to
 * the task repository, then queries the device repository with the group id and reacts to the
 * integer result. Depending on that result it shows a toast, opens the live view through
 * DialogNavigator, closes the current page, or opens the group page through LessonNavigator. The
 * page's success reply goes out right away, before the asynchronous result arrives.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.quavivik.ralnotor.browser.vo.ProgramJoinGroupVo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class GroupJoinProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        if (jsModel instanceof ProgramJoinGroupVo) {
            ProgramJoinGroupVo data = (ProgramJoinGroupVo) jsModel;
            GroupNotifyInfo notify = new GroupNotifyInfo();
            notify.setGroupId(data.getGroupId());
            notify.setNotifyType(GroupNotifyInfo.NotifyType.Finish);
            // 发送结束通知
            ServiceLocator.getInstance().getTaskRepository().onGroupNotify(notify);
            // 直接进群
            joinGroup(context, data.getGroupId(), data.getGroupName());
        }
        // This call sits outside the type check, so a success reply is sent for every model,
        // including ones this processor ignores.
        JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                .addStatus(0).addMessage("success").build());
    }

    /**
     * Opens the group by id alone; nothing opens if no LessonNavigator is registered.
     */
    private void openGroupPage(Context context, long groupId, String groupName) {
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            lessonNavigator.openGroup(context, groupId);
        }
    }

    private void joinGroup(final Context context, final long groupId, final String groupName) {
        ResultListener resultListener = new ResultListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                handleResult(result);
            }

            public void handleResult(Integer groupJoinResult) {
                // Result codes are matched exactly: 2 shows the group-not-exist toast, 18 opens
                // the live view, 32813 is handled by page type, and any other value, 0 included,
                // opens the group page.
                if (groupJoinResult == 2) {
                    ToastUtils.makeText(
                            AppEnvironment.getInstance().getApplication(),
                            context.getString(R.string.live_group_not_exist),
                            Toast.LENGTH_SHORT).show();
                } else if (groupJoinResult == 18) {
                    DialogNavigator dialogNavigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                    if (dialogNavigator != null) {
                        dialogNavigator.openLive(context, groupId);
                    }
                } else if (groupJoinResult == 32813) {
                    // The page is recognised by its class simple name, so renaming
                    // GroupMaterialWebActivity would send it to the else branch and open the group
                    // page instead.
                    if (context != null && context.getClass().getSimpleName().equals("GroupMaterialWebActivity")) {
                        ToastUtils.makeText(
                                AppEnvironment.getInstance().getApplication(),
                                context.getString(R.string.live_blacklist_enter_group),
                                Toast.LENGTH_SHORT).show();
                        // The page is closed only when the context is an Activity; the toast is
                        // shown either way.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    } else {
                        openGroupPage(context, groupId, groupName);
                    }
                } else {
                    openGroupPage(context, groupId, groupName);
                }
            }

            @Override
            public void onFailure(Integer status, String message) {
                // Failure statuses only show toasts and never open a page: -20001, -200 and -10002
                // each have their own message, and every other status shows the live_error_right
                // text.
                if (status == -20001) {
                    ToastUtils.makeText(
                            AppEnvironment.getInstance().getApplication(),
                            context.getString(R.string.logic_network_error),
                            Toast.LENGTH_SHORT).show();
                } else if (status == -200) {
                    ToastUtils.makeText(
                            AppEnvironment.getInstance().getApplication(),
                            context.getString(R.string.logic_tcp_broken),
                            Toast.LENGTH_SHORT).show();
                } else if (status == -10002) {
                    ToastUtils.makeText(
                            AppEnvironment.getInstance().getApplication(),
                            context.getString(R.string.live_action_fail_tip),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(
                            AppEnvironment.getInstance().getApplication(),
                            context.getString(R.string.live_error_right),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // groupId is narrowed to int for this call, so an id above Integer.MAX_VALUE would wrap;
        // ObserverWrappers adapts the listener to the repository's callback type.
        ServiceLocator.getInstance().getDeviceRepository()
                .getDeviceList((int) groupId, ObserverWrappers.adaptResultListener(resultListener));
    }
}
