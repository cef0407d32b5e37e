/*
 * Abstract base for a fragment that shows a group's zone as a recycler list of topic items held in
 * one shared list, and acts on that list's rows. Row clicks open an item by its type, and a
 * per-row menu is built from the viewer's identity and authorship. Menu choices lead to share,
 * report, remove, cancel-publish and board requests, then to local list edits through deleteTopic,
 * removeTopicItem and updateTopic. A zone notifier listener is registered in onCreate and removed
 * in onDestroy. It refreshes the list or patches a row, and audio is released when the fragment is
 * hidden or stopped. Subclasses supply the zone type and the swipe layout.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.ZoneTopicResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.PersonNavigator;
import app.core.ArticleEditRouter;
import app.core.AssignmentApi;
import app.core.BIReportBuilder;
import app.core.BoardService;
import app.core.ConcurrentPublisher;
import app.core.ConfirmDialog;
import app.core.ConfirmListener;
import app.core.ConnectivityHelper;
import app.core.DialogHelper;
import app.core.ConfigManager;
import app.core.ApiErrorConsumer;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.GroupServiceImpl;
import app.core.GroupZoneNotifier;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.ReportApi;
import app.core.RemoteServiceCallback;
import app.core.ReportTypePicker;
import app.core.RetrofitServiceFactory;
import app.core.ApiConfigHolder;
import app.core.ResponseTransformsKt;
import core.RichTextResultStore;
import app.core.ServiceRegistry;
import app.core.ShareParams;
import app.core.SharePopupDialog;
import app.core.ToastUtils;
import app.core.ZoneTopicAdapter2;
import app.core.ArticleApi;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;

/**
 * Subclasses must assign swipeRefreshLayout before onInitExtras and the load callbacks run,
 * because those methods use it without a null check. Rows are found by the adapter position that
 * the adapter stores in each view's tag, so that position must match the index in items.
 */
public abstract class BaseZoneFragment extends AbsRecyclerViewFragment<ZoneTopicItemVO> implements ZoneTopicAdapter2.ItemClickListener {

    /**
     * Id of the group whose zone is listed. It is sent with list requests and analytics, passed to
     * the group editor, and handed by onMoreClick to showItemMenu as that method's topicId
     * argument.
     */
    protected long groupId;

    /**
     * Backing list returned by getDataList. Entries may be null, and most per-row actions check
     * for that before use. Indexes taken from view tags are used against this list directly.
     */
    protected List<ZoneTopicItemVO> items = new ArrayList<>();

    private static final String TAG = "BaseZoneFragment";

    /**
     * Page size sent with every loadTopics request.
     */
    protected int pageSize = 10;

    /**
     * Sent as is with loadTopics. No method in this class changes it.
     */
    protected int pageIndex = 1;
    /**
     * The load callbacks below switch pull-to-refresh on and off, and its refresh gesture calls
     * refresh().
     */
    protected InterceptSwipeRefreshLayout swipeRefreshLayout;

    /**
     * GROUP and SPACE share the value 1, and TOPIC and ASSIGNMENT share the value 2. This class
     * compares getZoneType() only against the SPACE and ASSIGNMENT names.
     */
    private static final int ZONE_TYPE_GROUP = 1;

    private static final int ZONE_TYPE_TOPIC = 2;

    /**
     * deleteTopic, addToBoard and removeFromBoard branch on getZoneType() equal to this value.
     */
    private static final int ZONE_TYPE_SPACE = 1;

    private static final int ZONE_TYPE_ASSIGNMENT = 2;

    /**
     * At most one confirm dialog is kept. A new one dismisses the old, and both buttons clear this
     * field after dismissing.
     */
    private Dialog currentDialog;

    /**
     * Same single-instance rule as currentDialog, for the alert shown after a successful report.
     */
    private Dialog alertDialog;

    /**
     * Built lazily once and reused. Its listener is replaced on each report so the latest position
     * and topic are used.
     */
    private ReportTypePicker reportPicker;

    /**
     * Created on first use in toggleTop and then reused for later calls.
     */
    private AssignmentApi topicApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // notifyListener is a field initializer, so it already exists here. It must be removed in
        // onDestroy with the same instance, or the notifier keeps a reference to a destroyed
        // fragment.
        GroupZoneNotifier.getInstance().addType8Listener(notifyListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupZoneNotifier.getInstance().removeType8Listener(notifyListener);
    }

    @Override
    protected void onInitExtras() {
        // A pull gesture reloads through refresh(), the same call the notifier and editor results
        // use.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    protected List<ZoneTopicItemVO> getDataList() {
        return items;
    }

    @Override
    protected void onLoadFinished() {
        // A finished load stops the spinner and also disables pulling. onDataLoaded below turns
        // pulling back on.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void onDataLoaded() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void onLoadingStateChanged(boolean isLoading) {
        // Pulling is enabled exactly when isLoading is true, as the flag is passed.
        swipeRefreshLayout.setEnabled(isLoading);
    }

    @Override
    public void onContentClick(View view) {
        // The tag must hold an Integer position. Another tag type makes the cast throw, and an
        // index out of range makes get throw. Only a null entry is handled gracefully.
        int position = (int) view.getTag();
        ZoneTopicItemVO zoneTopicItemVO = items.get(position);
        if (zoneTopicItemVO == null) {
            Logger.e(TAG, "zoneTopicItemVO is null");
            return;
        }

        ArticleEditRouter zoneRouterImpl = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (zoneRouterImpl == null) {
            Logger.e(TAG, "zoneRouterImpl is null");
            return;
        }
        zoneRouterImpl.setSource("space");
        // Type 2 opens as an assignment, type 3 as an article, and every other type as a thread,
        // each with the item id as a string.
        if (zoneTopicItemVO.getType() == 2) {
            zoneRouterImpl.openAssignment(getActivity(), String.valueOf(zoneTopicItemVO.getId()));
        } else if (zoneTopicItemVO.getType() == 3) {
            zoneRouterImpl.openArticle(getActivity(), String.valueOf(zoneTopicItemVO.getId()));
        } else {
            zoneRouterImpl.openThread(getActivity(), String.valueOf(zoneTopicItemVO.getId()));
        }
        // The analytics event records the group, item and row position. page is "sticky_threads"
        // for items on the board and "group_zone" otherwise.
        BIReportBuilder.create()
                .initEvent(getActivity(), "group_zone_threadlists")
                .addParam("groupid", groupId)
                .addParam("threadid", zoneTopicItemVO.getId())
                .addParam("serial_no", position)
                .addParam("page", zoneTopicItemVO.isInBoard() ? "sticky_threads" : "group_zone")
                .sendEvent();
    }

    @Override
    public void onMoreClick(View view) {
        // The tag is the row position. groupId fills showItemMenu's second parameter.
        int source = (int) view.getTag();
        showItemMenu(source, groupId);
    }

    @Override
    public void onUserClick(View view) {
        int position;
        // Avatar images keep the position under a dedicated tag key. Other user views use the
        // plain tag.
        if (view instanceof ImageView) {
            position = (int) view.getTag(R.id.cc_group_space_zone_head_image_tag);
        } else {
            position = (int) view.getTag();
        }
        final long userId = items.get(position).getCreatedUserId();

        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        // If no PersonNavigator is registered, the click does nothing.
        if (router != null) {
            router.openLongInt(getActivity(), userId, 13);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the rich text editor request is handled. The list is
        // refreshed first, before any result data is read, so it reloads even when the commit data
        // is missing.
        if (resultCode == Activity.RESULT_OK && requestCode == GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_REQUEST_CODE()) {
            refresh();


            // random is the key of this edit in RichTextResultStore. The entry is removed at the
            // end whether or not it was used. An early return on missing commit data skips that
            // removal.
            String random = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
            RichTextEditorIntentBackResult commitData = (RichTextEditorIntentBackResult) data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
            if(commitData == null)
            {
                return;
            }
            // Assignment zones also broadcast a type 7 notification after any successful edit.
            if (getZoneType() == ZONE_TYPE_ASSIGNMENT) {
                ZoneNotifyVO zoneNotifyVO = new ZoneNotifyVO();
                zoneNotifyVO.setType(7);
                GroupZoneNotifier.getInstance().sendType7Notify(zoneNotifyVO);
            }

            RichTextResultStore.Entry result = RichTextResultStore.INSTANCE.get(random);
            if (result != null) {
                ArticleEditRouter zoneRouterImpl = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                if (zoneRouterImpl != null) {
                    zoneRouterImpl.setSource("space");
                    // An assignment zone, or a create-assignment commit, opens the new item as an
                    // assignment. A create-topic commit opens it as a thread. Other categories
                    // open nothing.
                    if (getZoneType() == ZONE_TYPE_ASSIGNMENT || commitData.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT) {
                        zoneRouterImpl.openAssignment(getActivity(), String.valueOf(result.getId()));
                    } else if (commitData.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC) {
                        zoneRouterImpl.openThread(getActivity(), String.valueOf(result.getId()));
                    }
                }
            }
            RichTextResultStore.INSTANCE.remove(random);
        }
    }

    /**
     * The result is compared with ZONE_TYPE_SPACE (1) and ZONE_TYPE_ASSIGNMENT (2). It decides
     * between local removal and notification, and picks the board type.
     */
    protected abstract int getZoneType();

    /**
     * In a space zone the row is removed here. Otherwise a type 2 notification carrying the topic
     * id is sent, and this method leaves this fragment's own list untouched.
     */
    protected void deleteTopic(long topicId) {
        if (getZoneType() == ZONE_TYPE_SPACE) {
            removeTopicItem(topicId);
        } else {
            ZoneNotifyVO zoneNotifyVO = new ZoneNotifyVO();
            zoneNotifyVO.setTopicId(topicId);
            zoneNotifyVO.setType(2); // 删除话题消息
            GroupZoneNotifier.getInstance().sendType2Notify(zoneNotifyVO);
        }
    }

    /**
     * Unknown ids give -1, which fails the range check, so nothing changes.
     */
    protected void removeTopicItem(long topicId) {
        int position = findPosition(topicId);
        if (position >= 0 && position < items.size()) {
            // Removing the only row is handled as an empty load with the cursor reset to 0 and no
            // next page, not as a row removal.
            if (items.size() == 1) {
                setCursor(0);
                handleLoadResult(null, false, 0);
            } else {
                // Row 0's count is read before the removal and the decremented value is set on
                // whichever row is first after it.
                int topicCount = items.get(0).getTopicCount() - 1;
                items.remove(position);
                notifyItemRemoved(position);
                items.get(0).setTopicCount(topicCount);
                notifyItemChangedAt(0);
                // Rows after the removed one have shifted down, so their positions used as tags
                // must be rebound. Example: with 5 rows, removing position 2 leaves 4, and rows 2
                // and 3 are rebound (count 4 − 2 = 2).
                notifyItemRangeChanged(position,  items.size() - position);
            }
        }
    }

    /**
     * Called with edited data from the notifier. The brief object is cleared and the title and
     * simple content replaced, then only that row is rebound.
     */
    protected void updateTopic(long topicId, String title, String content) {
        int position = findPosition(topicId);
        if (position >= 0 && position < items.size()) {
            items.get(position).setBriefTopicVO(null);
            items.get(position).setTitle(title);
            items.get(position).setSimpleContent(content);
            notifyItemChangedAt(position);
        }
    }

    /**
     * Linear scan returning the first row whose id matches, skipping null entries. It returns -1
     * when no row matches.
     */
    private int findPosition(long topicId) {
        int position = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ZoneTopicItemVO zoneTopicItemVO = items.get(i);
            if (zoneTopicItemVO == null) {
                continue;
            }
            if (zoneTopicItemVO.getId() == topicId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Identity comes from the group self info looked up by this id. It falls back to 0xFF when the
     * info or the user is missing, and checkPermission rejects that value.
     */
    private int getUserIdentity(long userId) {
        GroupSelfInfo info = GroupServiceImpl.instance.getGroupSelfInfo(userId);
        UserInfo userInfo = info != null ? info.getUser() : null;
        return userInfo != null ? (int) userInfo.getIdentity() : 0xFF;
    }

    protected boolean hasManagePermission(long userId) {
        return checkPermission(userId, true);
    }

    /**
     * Identities 1 and 2 always pass, and 4 passes only when withOwner is true. Example: identity
     * 4 passes hasManagePermission but fails checkPermission(id, false), so it gets management
     * entries without top or cancel-top.
     */
    protected boolean checkPermission(long userId, boolean withOwner) {
        int identity = getUserIdentity(userId);
        boolean result = (identity == 2 || identity == 1);
        if (withOwner) {
            result = result || (identity == 4);
        }
        return result;
    }

    /**
     * Builds the menu for one of four viewers: manager who is also the author, manager only,
     * author only, or anyone else. Cancel is always last. Clicks are matched by label text, not
     * index, because the list length changes from case to case.
     */
    protected void showItemMenu(final int position, final long topicId) {
        if (items.get(position) == null) {
            Logger.w(TAG, "mItems.get(source) == null");
            return;
        }
        final List<String> menuItems = new ArrayList<String>();
        final String reportLabel = getString(R.string.cc_group_space_report);
        final String shareLabel = getString(R.string.cc_group_space_share);
        final String removeLabel = getString(R.string.cc_group_space_remove);
        final String topLabel = getString(R.string.cc_group_space_top);
        final String cancelTopLabel = getString(R.string.cc_group_space_cancel_top);
        //可能同时意味着删除或取消推送
        final String deleteOrCancelLabel;
        // Type 1 items offer delete, and all other types offer cancel-publish under the same menu
        // slot.
        if (items.get(position).getType() == 1) {
            deleteOrCancelLabel = getString(R.string.cc_group_space_delete);
        } else {
            deleteOrCancelLabel = getString(R.string.cc_group_space_cancel_publish);
        }
        final String editLabel = getString(R.string.cc_group_space_edit);
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        // Manager and author together: top or cancel-top for identities 1 and 2, then share, edit
        // (except type 3), delete or cancel-publish, and remove for type 1.
        if (hasManagePermission(topicId) && currentUserId == items.get(position).getCreatedUserId()) {
            if (checkPermission(topicId, false)) {
                menuItems.add(items.get(position).isInBoard() ? cancelTopLabel : topLabel);
            }
            menuItems.add(shareLabel);
            if (items.get(position).getType() != 3) {
                menuItems.add(editLabel);
            }
            menuItems.add(deleteOrCancelLabel);
            if (items.get(position).getType() == 1) {
                menuItems.add(removeLabel);
            }
        } else if (hasManagePermission(topicId)) {
            if (checkPermission(topicId, false)) {
                menuItems.add(items.get(position).isInBoard() ? cancelTopLabel : topLabel);
            }
            menuItems.add(shareLabel);
            if (items.get(position).getType() != 3) {
                menuItems.add(reportLabel);
            }
            if (items.get(position).getType() == 1) {
                menuItems.add(removeLabel);
            }
        } else if (currentUserId == items.get(position).getCreatedUserId()) {
            menuItems.add(shareLabel);
            if (items.get(position).getType() != 3) {
                menuItems.add(editLabel);
            }
            menuItems.add(deleteOrCancelLabel);
            if (items.get(position).getType() == 1) {
                menuItems.add(removeLabel);
            }
        } else {
            menuItems.add(shareLabel);
            if (items.get(position).getType() != 3) {
                menuItems.add(reportLabel);
            }
        }
        menuItems.add(getString(R.string.cc_group_space_cancel));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(getActivity())
                .setItems(menuItems.toArray(new String[menuItems.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        String item = menuItems.get(itemPosition);
                        if (item.equals(reportLabel)) {
                            reportTopic(position, topicId);
                        } else if (item.equals(shareLabel)) {
                            requestArticleShare(position);
                        } else if (item.equals(removeLabel)) {
                            final String messageText = getString(R.string.cc_group_space_topic_remove_title);
                            final String sureText = getString(R.string.cc_group_space_remove);
                            String tip = getString(R.string.cc_group_space_assignment_sub_remove_tips);
                            // Confirm type 1 leads to deleteTopicAt. The extra tip text appears
                            // only for type 2 items.
                            showConfirmDialog(messageText, null, sureText, 1, position, topicId, items.get(position).getType() == 2 ? tip : "");
                        } else if (item.equals(topLabel)) {
                            addToBoard(position, topicId);
                        } else if (item.equals(cancelTopLabel)) {
                            removeFromBoard(position, topicId);
                        } else if (item.equals(deleteOrCancelLabel)) {
                            // Both variants use confirm type 2. Type 1 items get delete wording,
                            // and others get cancel-publish wording with a custom cancel button
                            // and explanation.
                            if (items.get(position).getType() == 1) {
                                final String messageText = getString(R.string.cc_group_space_topic_delete_title);
                                final String sureText = getString(R.string.cc_group_space_delete);
                                showConfirmDialog(messageText, null, sureText, 2, position, topicId, "");
                            } else {
                                final String messageText = getString(R.string.cc_group_space_cancel_publish);
                                final String cancelText = getString(R.string.cc_group_space_cancel_publish_alter_cancel);
                                final String messageTip = getString(R.string.cc_group_space_cancel_publish_dialog_msg);
                                final String sureText = getString(R.string.cc_group_space_confirm);
                                showConfirmDialog(messageText, cancelText, sureText, 2, position, topicId, messageTip);
                            }
                        } else if (item.equals(editLabel)) {
                            openTopic(position);
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Type 1 items open the topic editor, and type 2 items open the group editor with groupId.
     * Other types open nothing, and the menu offers no edit for type 3.
     */
    private void openTopic(int pos) {
        ZoneTopicItemVO topic = items.get(pos);
        if (topic == null) {
            return;
        }
        ArticleEditRouter zoneRouterImpl = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (zoneRouterImpl == null) {
            return;
        }
        if (topic.getType() == 1) {
            // The fragment itself is passed to the router, along with the id and the string "1".
            zoneRouterImpl.openTopicEdit(getActivity(), topic.getId(), "" + 1, this);
        } else if (topic.getType() == 2) {
            zoneRouterImpl.openTopicEditForGroup(getActivity(), topic.getId(), "" + 1, this, groupId);
        }
    }

    /**
     * A signed-out user is sent to login and the report stops there. The user has to choose report
     * again afterwards.
     */
    private void reportTopic(final int position, final long topicId) {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getActivity(), false, null);
            return;
        }
        if (reportPicker == null) {
            reportPicker = new ReportTypePicker(getActivity());
        }
        reportPicker.setOnReportTypeSelectedListener(new ReportTypePicker.OnReportTypeSelectedListener() {

            @Override
            public void onReportTypeSelected(int type) {
                // The position is checked again here because the list may change while the picker
                // is open.
                if (position < 0 || position >= items.size()) {
                    Logger.e(TAG, "position error...");
                    return;
                }
                ZoneTopicItemVO zoneTopicItemVO = items.get(position);
                String topicContent = zoneTopicItemVO.getBriefTopicVO().getText();

                // Max length of content is 1000
                if (!TextUtils.isEmpty(topicContent) && topicContent.length() > 1000) {
                    topicContent = topicContent.substring(0, 1000);
                }

                // Example: an untitled topic with 1500 characters of text sends the first 1000
                // characters as content and the first 64 as the title.
                long resourceId = zoneTopicItemVO.getId();
                int reportedUserId = zoneTopicItemVO.getCreatedUserId();
                String title = zoneTopicItemVO.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = topicContent;
                    // Max length of title is 64
                    if (!TextUtils.isEmpty(title) && title.length() > 64) {
                        title = title.substring(0, 64);
                    }
                }

                // Category 1 is sent, with the menu's topicId and the row's own id as the content
                // item. Card content is empty, the card id is 0, and the selected report type and
                // the author id follow.
                submitReport(topicContent, 1, topicId, resourceId, "", 0L, type, reportedUserId, title);
            }
        });
        reportPicker.show();
    }

    /**
     * When the user confirms, type 1 removes the item, and type 2 either cancels publishing or
     * calls toggleTop depending on the row's type. A null or empty cancelText falls back to the
     * default cancel label.
     */
    private void showConfirmDialog(String messageText, String cancelText, String sureText, final int type, final int position, final long topicId, String messageTip) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new ConfirmDialog.Builder().setCancelText(TextUtils.isEmpty(cancelText) ? getString(R.string.cc_group_space_cancel) : cancelText)
                .setSureText(sureText)
                .setSureColor(R.color.cc_group_space_app_color)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        if (type == 1) {
                            deleteTopicAt(position, topicId);
                        } else if (type == 2) {
                            // Rows not of type 2 or 3 go to cancelPublish, which calls
                            // deleteArticle. Types 2 and 3 go to toggleTop, which calls
                            // undoTaskPost.
                            if (items.get(position).getType() != 2 && items.get(position).getType() != 3) {
                                cancelPublish(position);
                            } else {
                                toggleTop(position, topicId);
                            }
                        }
                        dialog.dismiss();
                        currentDialog = null;
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        currentDialog = null;
                    }
                })
                .setMessage(messageText)
                .setContent(messageTip)
                .create(getActivity());
        currentDialog.show();
    }

    /**
     * Shows a message with a single acknowledge button. Both listener callbacks do nothing, so
     * closing it has no further effect.
     */
    private void showAlertDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogHelper.showDialog(getActivity(),
                message,
                getString(R.string.common_known),
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

    /**
     * Builds share data from the server's share record. The simple content is parsed as JSON into
     * a BriefVO, and an empty BriefVO is used when parsing gives null. The second argument is the
     * item type, and 1 selects the article share title.
     */
    private void shareArticle(ArticleShareVO vo, int assignment) {
        ShareParams shareParams = new ShareParams();
        BriefVO briefVO = JsonUtils.fromJson(vo.getSimpleContent(), BriefVO.class);
        if (briefVO == null) {
            briefVO = new BriefVO();
        }
        // A paper-work extension replaces the brief text with a formatted line built from its
        // question count and estimated time.
        String shareContent = (vo.getExtend() == null || vo.getExtend().getPaperWorkExtend() == null) ? briefVO.getText() :
                getResources().getString(R.string.cc_group_space_test_paper_share_text, String.valueOf(vo.getExtend().getPaperWorkExtend().getQuestionNum()),
                        String.valueOf(vo.getExtend().getPaperWorkExtend().getShowEstimatedTime()));
        // Thread types 1, 2 and 3 map to 105, 106 and 107, and any other type keeps -1.
        int shareType = -1;
        if (1 == vo.getThreadType()) {
            shareType = 105;
        } else if (2 == vo.getThreadType()) {
            shareType = 106;
        } else if (3 == vo.getThreadType()) {
            shareType = 107;
        }
        shareParams.title = vo.getTitle();
        shareParams.description = shareContent;
        //如果img为空图片用默认图片
        shareParams.imageUrl = (briefVO.getImages() != null && briefVO.getImages().size() > 0)? briefVO.getImages().get(0).getSrc() : vo.getDefaultPic();
        shareParams.shareType = shareType;
        shareParams.link = vo.getUrl();

        // Copy text is the title and the link joined by one space.
        String copyText = shareParams.title + " " + shareParams.link;
        SharePopupDialog.Builder shareBuilder = new SharePopupDialog.Builder();
        shareBuilder.setActivity(getActivity()).setTitle(assignment == 1 ? getString(R.string.cc_group_space_share_article) : getString(R.string.cc_group_space_share_article_assignment))
                .setShareParams(shareParams)
                .setCopyText(copyText);
        SharePopupDialog shareDialog = shareBuilder.build();
        shareDialog.buildDialog();
        shareDialog.show();

    }

    private void requestArticleShare(int position) {
        final ZoneTopicItemVO topic = items.get(position);
        if (topic == null) {
            return;
        }
        // The share record is requested by item id, and the share dialog is shown only if the
        // activity is still alive. Errors are only logged, and false is returned to the callback.
        ArticleApi.getArticleShareContent(String.valueOf(1), topic.getId(), new RemoteServiceCallback<ArticleShareResult>() {
            @Override
            public void onDataReceived(ArticleShareResult data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ArticleShareVO articleShareVO = data.getData();
                if (articleShareVO != null) {
                    shareArticle(articleShareVO, topic.getType());
                } else {
                    Logger.e(TAG, "articleShareVO = null");
                }
            }

            @Override
            public boolean onErrorIntercepted(int status, String resultMsg) {
                Logger.e(TAG, "status = " + status + "; resultMsg = " + resultMsg);
                return false;
            }
        });
    }

    /**
     * A reported success shows the alert dialog. A response without success shows a failure toast.
     */
    private void submitReport(String content, int category, long topicId, long contentItemId, String cardContent, long cardId, int reportType, int bsRId, String title) {
        ReportApi.report(content, category, topicId, contentItemId, cardContent, cardId, reportType, bsRId, title, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data.getData() != null && data.getData().isSuccess()) {
                    showAlertDialog(getActivity().getString(R.string.cc_core_accuse_submit_success));
                } else {
                    ToastUtils.makeText(getActivity(), getActivity().getString(R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return true;
                }
                int msgId;
                // This one error code shows the repeat-report message, and every other code shows
                // the generic failure. True is returned on every path, including when the activity
                // is gone.
                if(errorCode == -3230016){
                    msgId =  R.string.cc_group_space_report_repeat;
                }else {
                    msgId =  R.string.cc_core_accuse_fail;
                }
                ToastUtils.makeText(getActivity(), getActivity().getString(msgId), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Requests one page with pageSize, pageIndex, the given type and cursor. A body without data
     * is reported as error 10000. Success passes the items, the next-page flag and the timeline to
     * handleLoadResult, and every error is forwarded with the cursor that was requested.
     */
    protected void loadTopics(final long newCursor, int type) {
        ArticleApi.listArticle(String.valueOf(1), groupId, true, pageSize, pageIndex, type, newCursor, new RemoteServiceCallback<ZoneTopicResult>() {
            @Override
            public void onDataReceived(@NotNull ZoneTopicResult data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ZoneTopicVO zoneTopicVO = data.getData();
                if (zoneTopicVO != null) {
                    handleLoadResult(zoneTopicVO.getItems(), zoneTopicVO.isNextPage(), zoneTopicVO.getTimeline());
                } else {
                    handleLoadError(newCursor, 10000, "server data error");
                }
            }

            @Override
            public boolean onErrorIntercepted(int status, @Nullable String resultString) {
                handleLoadError(newCursor, status, resultString);
                return false;
            }
        });
    }

    /**
     * Releases the row's audio player first, then deletes the article by the row id. Only a
     * successful response removes it locally through deleteTopic.
     */
    private void cancelPublish(final int position) {
        final ZoneTopicItemVO vo = items.get(position);
        if (vo == null) {
            return;
        }

        final long topicId = vo.getId();
        playTopicAudio(vo);
        ArticleApi.deleteArticle(String.valueOf(1), topicId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(@NotNull BooleanResult data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data.getData() != null && data.getData().isSuccess()) {
                    deleteTopic(topicId);
                } else {
                    Logger.e(TAG, "getData == null or isSuccess == false");
                }
            }

            @Override
            public boolean onErrorIntercepted(int status, @Nullable String resultString) {
                return false;
            }
        });
    }

    /**
     * quoteId is the menu's topicId argument, and the row's own id is sent alongside it. On
     * success the row goes through deleteTopic like the other actions.
     */
    private void deleteTopicAt(final int position, long quoteId) {
        ZoneTopicItemVO vo = items.get(position);
        if (vo == null) {
            return;
        }

        playTopicAudio(vo);
        final long topicId = vo.getId();
        ArticleApi.removeArticle(String.valueOf(1), quoteId, topicId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(@NotNull BooleanResult data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data.getData() != null && data.getData().isSuccess()) {
                    deleteTopic(topicId);
                } else {
                    Logger.e(TAG, "getData == null or isSuccess == false");
                }
            }

            @Override
            public boolean onErrorIntercepted(int status, @Nullable String resultString) {
                return false;
            }
        });
    }

    /**
     * Sends undoTaskPost for the row id with an empty body. A successful reply removes the row
     * through deleteTopic, and failures are only logged.
     */
    protected void toggleTop(final int position, long quoteId) {
        ZoneTopicItemVO vo = items.get(position);
        if (vo == null) {
            return;
        }

        playTopicAudio(vo);
        final long topicId = vo.getId();
        // The service is created once, against the configured "rating_base_url" with the
        // provider's interceptor.
        if (topicApi == null) {
            topicApi = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class
                    , ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptor());
        }
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(topicApi.undoTaskPost(1, topicId, new HashMap<String, Object>())).subscribe(new Consumer<BooleanResponseData>() {
            @Override
            public void accept(BooleanResponseData data) throws Exception {
                if (isActivityFinishing()) {
                    return;
                }
                if (data.isSuccess()) {
                    deleteTopic(topicId);
                } else {
                    Logger.e(TAG, "getData == null or isSuccess == false");
                }
            }
        }, new ApiErrorConsumer(getActivity(), "cc_group_space_web") {
            @Override
            public boolean onError(int errorCode, String message) {
                return false;
            }
        }), getActivity());
    }

    /**
     * Removes the audio player for the first audio in the item's brief. It returns early when
     * there is no brief or no audio. Any exception is caught and printed, so the request that
     * follows still runs.
     */
    private void playTopicAudio(ZoneTopicItemVO vo) {
        try {
            if (vo == null || vo.getBriefTopicVO() == null || vo.getBriefTopicVO().getAudios().size() == 0) {
                return;
            }
            String audioPath = vo.getBriefTopicVO().getAudios().get(0).getSrc();
            AudioEngineManager.INSTANCE.deleteAudioPlayer(getActivity(), audioPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Make type 1000 reloads the list. Make type 1001 with an ArticleEditResult patches the
     * matching row's title and content, and every other value is ignored.
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> notifyListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyVO) {
            handleNotify(zoneNotifyVO);
        }

        public void handleNotify(ZoneNotifyVO zoneNotifyVO) {
            if (zoneNotifyVO != null) {
                if (zoneNotifyVO.getMakeType() == 1000) {
                    refresh();
                } else if (zoneNotifyVO.getMakeType() == 1001 && zoneNotifyVO.getObject() != null && zoneNotifyVO.getObject() instanceof ArticleEditResult) {
                    ArticleEditResult result = (ArticleEditResult) zoneNotifyVO.getObject();
                    ArticleEditVO resultData = result.getData();
                    updateTopic(resultData.getId(), resultData.getTitle(), resultData.getSimpleContent());
                }
            }
        }
    };

    /**
     * Board type is 3 in a space zone. Otherwise it is 6 for type 3 items and 4 for the rest.
     * Example: an article (type 3) in an assignment zone uses 6. On success the row is marked as
     * on the board and the list is redrawn.
     */
    private void addToBoard(int position, long topicId) {
        final ZoneTopicItemVO item = items.get(position);
        if (item == null) {
            return;
        }
        int boardType = getZoneType() == ZONE_TYPE_SPACE
                ? 3
                : item.getType() == 3
                ? 6
                : 4;
        ServiceRegistry.getInstance().get(BoardService.class).addToBoard(getActivity(), boardType,
                topicId, String.valueOf(item.getId()), item.getTitle(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean success) {
                        if (success) {
                            item.setInBoard(true);
                            createAdapter().notifyDataSetChanged();
                        }
                        return null;
                    }
                });
    }

    /**
     * Uses the same board type rule as addToBoard. On success the row's board flag is cleared and
     * the list is redrawn.
     */
    private void removeFromBoard(int position, long topicId) {
        final ZoneTopicItemVO item = items.get(position);
        if (item == null) {
            return;
        }
        int boardType = getZoneType() == ZONE_TYPE_SPACE
                ? 3
                : item.getType() == 3
                ? 6
                : 4;
        ServiceRegistry.getInstance().get(BoardService.class).removeFromBoard(getActivity(), boardType,
                topicId, String.valueOf(item.getId()), item.getTitle(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean success) {
                        if (success) {
                            item.setInBoard(false);
                            createAdapter().notifyDataSetChanged();
                        }
                        return null;
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment releases the engine while it is in player mode, and stops recording
        // in any other mode. The reason text includes this fragment's string form.
        if (!isVisibleToUser && getActivity() != null) {
            if (AudioEngineManager.INSTANCE.getCurrentAudioEngineType()
                    == AudioEngineType.PLAYER) {
                AudioEngineManager.INSTANCE.releaseAudioEngine(
                        getActivity(), "foreground setUserVisibleHint: " + this);
            } else {
                AudioEngineManager.INSTANCE.stopAudioRecord(
                        getActivity(), "foreground setUserVisibleHint: " + this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // getActivity() is used without a null check, so this relies on the fragment still being
        // attached when stopped.
        ConnectivityHelper instance = ConnectivityHelper.from(getActivity());
        String name = getActivity().getClass().getName();
        // Audio is released only when the host activity is no longer in the foreground. A stop
        // while the activity stays in front keeps playback.
        if (!instance.isActivityForeground(name)) {
            AudioEngineManager.INSTANCE.releaseAudioEngine(getActivity(), "onStop" + this);
        }
    }
}
