/*
 * Shows one group's zone as a pull-to-refresh list of topics, with an action bar whose add button
 * leads to posting an article or an assignment, and keeps that list in step with outside events.
 * The group id comes from the host activity's intent in onCreate. initData binds the views and
 * registers the notifier, mute and observer listeners, and onDestroyView removes them again.
 * requestData loads topics on their own or, for group id 0, zipped with a count request that sets
 * the title. Add-button visibility and clicks depend on login state, the identity code from the
 * group service, per-user mute records and group power flags.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.jetbrains.annotations.NotNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.bridge.service.group.group.data.BoardChangeAction;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMuteNtfVo;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.TopicCountResult;
import com.quavivik.ralnotor.group.space.remote.model.ZoneTopicResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentCountVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.TopicCountVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicVO;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.JoinGroupDialog;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;
import com.quavivik.ralnotor.widget.popwindow.ListPopWindow;
import com.quavivik.ralnotor.widget.popwindow.OnPopWindowItemClickListener;

import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ArticleApi;
import app.core.ArticleEditRouter;
import app.core.AssignmentApi;
import app.core.BIReportBuilder;
import app.core.BoardChangeEvent;
import app.core.BoardItem;
import app.core.CheckablePopWindowItem;
import app.core.ChangeCenter;
import app.core.CommentRouterConstants;
import app.core.ConcurrentPublisher;
import io.reactivex.functions.Consumer;
import app.core.CountdownTimer;
import app.core.DensityUtils;
import app.core.DialogNavigator;
import app.core.ConfigManager;
import app.core.GroupServiceImpl;
import app.core.GroupTextUtils;
import app.core.GroupZoneNotifier;
import app.core.LessonNavigator;
import app.core.Logger;
import io.reactivex.annotations.NonNull;
import app.core.ObservableCounter;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.PopWindowListAdapter;
import app.core.RecordCache;
import app.core.RemoteConsumer;
import app.core.RemoteServiceCallback;
import app.core.ResponseTransformsKt;
import app.core.SuccessCallback;
import app.core.RetrofitServiceFactory;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimerNotifier;
import app.core.ToastUtils;
import io.reactivex.functions.BiFunction;
import app.core.ZoneTopicAdapter2;

/**
 * This class returns zone type 1 from getZoneType, so every branch on zone type 2 runs only when a
 * subclass overrides getZoneType. The add-click gates, the count source and the board-type
 * matching in update() all read that value.
 */
public class GroupZoneFragment extends BaseZoneFragment implements View.OnClickListener, Observer {

    private static final String TAG = "Gzone";

    private static final int SORT_BY_TIME = 0;
    private static final int SORT_BY_REPLY = 1;

    /**
     * Created in createAdapter over the inherited items list. It is used by update() to redraw
     * after board flags change and by the sort popup to switch sort type; update() checks it for
     * null first.
     */
    protected ZoneTopicAdapter2 adapter;
    /**
     * Bound in initData before registerListeners runs, so the mute callback and onViewInitialized
     * can always set its visibility.
     */
    private ImageView addButton;
    protected TextView titleView;
    protected TextView sortDescriptionView;
    /**
     * Holds the most recently built join dialog; each tap on add by an identity-5 user builds and
     * shows a new one in its place.
     */
    private JoinGroupDialog joinDialog;
    /**
     * Created lazily on the first count fetch whose zone type is not 1, using the base URL stored
     * under config key "rating_base_url", and reused by later fetches.
     */
    private AssignmentApi assignmentService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("CC_LEAK", this.hashCode() + " is onCreate...");
        // A missing extra yields -1, not 0, so such a fragment never takes the zipped
        // topics-plus-count path in requestData.
        groupId = getActivity().getIntent().getLongExtra("extra_subject_id", -1L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("CC_LEAK", this.hashCode() + " is onDestroyView...");
        // Pairs with registerListeners in initData, so each created view registers once and each
        // destroyed view unregisters. The listeners sit on singletons such as GroupZoneNotifier
        // and ChangeCenter.INSTANCE and reference this fragment, so leaving them registered would
        // keep it reachable; the CC_LEAK logs trace that lifecycle.
        unregisterListeners();
    }

    @Override
    public void onDestroy() {
        Logger.d("CC_LEAK", this.hashCode() + " is onDestroy...");
        super.onDestroy();
    }

    private void registerListeners() {
        Logger.d("CC_LEAK", this.hashCode() + "registerListeners ...");
        // add listeners
        ServiceLocator.getInstance().getTaskRepository().fetchMute(groupId, muteListener);
        // Notifier types 7, 1 and 2 map to full refresh, in-place topic update and topic removal.
        // The comment-state and ChangeCenter observers both land in update().
        GroupZoneNotifier.getInstance().addType7Listener(refreshListener);
        GroupZoneNotifier.getInstance().addType1Listener(noticeListener);
        GroupZoneNotifier.getInstance().addType2Listener(dismissListener);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
        ChangeCenter.INSTANCE.addObserver(this);
    }

    private void unregisterListeners() {
        Logger.d("CC_LEAK", this.hashCode() + "unregisterListeners ...");
        // remove listeners
        ServiceLocator.getInstance().getTaskRepository().subscribeMute(muteListener);
        GroupZoneNotifier.getInstance().removeType7Listener(refreshListener);
        GroupZoneNotifier.getInstance().removeType1Listener(noticeListener);
        GroupZoneNotifier.getInstance().removeType2Listener(dismissListener);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
        ChangeCenter.INSTANCE.deleteObserver(this);
    }

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> refreshListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(final ZoneNotifyVO value) {
            // Any non-null type-7 notification reloads the whole list; the payload's fields are
            // not read.
            handleRefresh(value);
        }

        private void handleRefresh(final ZoneNotifyVO value) {
            if (value != null) {
                refresh();
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> noticeListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(final ZoneNotifyVO value) {
            handleNotice(value);
        }

        private void handleNotice(final ZoneNotifyVO value) {
            // Only a notification with non-empty content patches a topic in place through
            // updateTopic, keyed by its topic id, without a refetch. A null value or empty content
            // is ignored.
            if (value != null && !TextUtils.isEmpty(value.getContent())) {
                updateTopic(value.getTopicId(), value.getTitle(), value.getContent());
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> dismissListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(final ZoneNotifyVO value) {
            handleDismiss(value);
        }

        private void handleDismiss(final ZoneNotifyVO value) {
            if (value != null) {
                // Removes the list item with the notified topic id; a null value does nothing.
                removeTopicItem(value.getTopicId());
            }
        }
    };

    private SuccessCallback<TGroupMuteNtfVo> muteListener = new SuccessCallback<TGroupMuteNtfVo>() {
        @Override
        public void onSuccess(TGroupMuteNtfVo result) {
            handleMuteChange(result);
        }

        private void handleMuteChange(TGroupMuteNtfVo result) {
            // The mute result itself is ignored: any callback recomputes visibility from the
            // current identity and user-group record.
            updateAddButton(groupId);
        }
    };

    /**
     * Manager identities 1 to 4 always see the button. Anyone else loses it only when the zone
     * type is 2 and one of these holds: not logged in, identity 5, or a user-group record exists
     * whose isMuted() is false. For this class's zone type 1, both branches end in VISIBLE, so the
     * button always shows.
     */
    public void updateAddButton(long groupId) {
        int identity = getIdentity(groupId);
        UserGroupVo vo = ServiceLocator.getInstance().getPushRepository().getUserGroup(groupId);
        // 管理员不管什么情况都显示添加按钮
        if (isManagerIdentity(identity)) {
            addButton.setVisibility(View.VISIBLE);
            return;
        }

        if (!AccountLoginManager.getInstance().isLoggedIn() || isMuted(identity) || (vo != null && !vo.isMuted())) {
            addButton.setVisibility(getZoneType() == 2 ? View.GONE : View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    public void refreshWithIndicator() {
        // The spinner is turned on before refresh() so the user sees progress for loads not
        // started by a pull gesture.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    protected int getZoneType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_group_space_fragment_common_zone;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is kept in a field so update() and the sort popup can reach it, and this
        // fragment is registered as its listener.
        adapter = new ZoneTopicAdapter2(getActivity(), items);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected void initData() {
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.zone_layout_swipe_refresh);
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.zone_status_view_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.zone_recycler_view);
        rootView.findViewById(R.id.image_back).setOnClickListener(this);
        addButton = (ImageView) rootView.findViewById(R.id.actionbar_add);
        addButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        // titleView must be bound before this call because updateTitle writes to it; a count of 0
        // gives the plain title until a count arrives.
        updateTitle(0);
        sortDescriptionView = (TextView) rootView.findViewById(R.id.zone_sort_text_description);
        sortDescriptionView.setOnClickListener(this);
        // pageIndex doubles as the sort selector: 2 shows the reply-time description, and any
        // other value shows the post-time description.
        sortDescriptionView.setText(pageIndex == 2 ? getString(R.string.cc_group_space_zone_sort_description_reply) : getString(R.string.cc_group_space_zone_sort_description_post));

        final int color = getResources().getColor(R.color.cc_group_space_app_color);
        // The same app color is passed twice, giving a single-colored refresh spinner.
        swipeRefreshLayout.setColorSchemeColors(color, color);
        // Registration comes last so listeners that touch addButton find it already bound.
        registerListeners();
    }

    @Override
    protected void onInitExtras() {
        super.onInitExtras();
    }

    @Override
    protected void onViewInitialized() {
        // Runs once the views exist, so the button reflects the identity and mute state known at
        // that point.
        updateAddButton(groupId);
    }

    @Override
    protected void requestData(final long groupId) {
        // For id 0, topics and count are fetched together and both fetches read the groupId field
        // rather than this parameter. Any other id loads topics only, with the current zone type.
        if (groupId == 0) {
            loadTopicsWithCount();
        } else {
            loadTopics(groupId, getZoneType());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_add) {
            onAddClick(groupId);
        } else if (v.getId() == R.id.zone_sort_text_description) {
            // The current index marks the checked row: 2 checks the reply-time row, and anything
            // else checks the post-time row.
            showSortPopWindow(v, pageIndex == 2 ? 2 : 1);
        } else if (v.getId() == R.id.image_back) {
            getActivity().finish();
        }
    }

    /**
     * Maps the group's open type 0, 1 or 2 to the private, charge or public business type. An
     * unknown group or any other open type falls back to private.
     */
    private int getBusinessType(long groupId) {
        GroupVo vo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        int businessType = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_PRIVATE();
        if (vo != null) {
            switch (vo.getOpenType()) {
                case 0:
                    businessType = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_PRIVATE();
                    break;
                case 1:
                    businessType = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_CHARGE();
                    break;
                case 2:
                    businessType = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_PUBLIC();
                    break;
            }
        }
        return businessType;
    }

    /**
     * Gates run in a fixed order, and each one ends the method when it fires: login, identity 5
     * (join dialog), posting mute (toast), zone power flags (toast), then an editor. Reordering
     * them would change which message a user in several states sees.
     */
    private void onAddClick(long groupId) {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            // Starts the login flow and stops; nothing else opens until the user taps add again
            // after logging in.
            AccountLoginManager.getInstance().login(getActivity(), false, null);
            return;
        }

        // For identity 5, a join dialog is built from the locally cached group record. Without
        // that record, the tap does nothing.
        if (isMuted(getIdentity(groupId))) {
            final GroupVo vo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
            if (vo == null) {
                return;
            }
            JoinGroupDialog.Builder builder = new JoinGroupDialog.Builder();
            // 设置群名称，价格，id
            String groupName = TextUtils.isEmpty(vo.getGroupName()) ? "" : vo.getGroupName();
            String groupPrice = TextUtils.isEmpty(String.valueOf(vo.getPrice())) ? "" : String.valueOf(vo.getPrice());
            // 设置群组的各类型按钮
            int btnText = -1;
            if (vo.isFull()) {
                btnText = 2000;
            } else if (vo.getVerifyType() == 0) {
                btnText = 2002;
            } else if (vo.getVerifyType() == 1) {
                btnText = 2001;
            } else if (vo.getVerifyType() == 2) {
                btnText = 2005;
            } else if (vo.getVerifyType() == 3) {
                btnText = 2003;
            }

            // 设置群类型和对应的业务id
            int groupChargeType = vo.isCharge() == 1 ? 3001 : 3000;

            // The dialog takes an int group id, so the long id is narrowed here, and that int is
            // what joinClickListener receives.
            builder.setContext(getActivity()).setGroupPrice(groupPrice).setGroupName(groupName).
                    setGroupId((int) vo.getGroupId()).setGroupChargeType(groupChargeType).
                    setBtnText(btnText).setBusinessType(1000)
                    .setBtnClickLister(joinClickListener);

            joinDialog = builder.build();
            joinDialog.show();
            return;
        }

        // By this point the user is logged in and not identity 5, so the outcome rests on the
        // user-group record: a missing record or one reporting muted blocks posting with a toast.
        UserGroupVo vo = ServiceLocator.getInstance().getPushRepository().getUserGroup(groupId);
        if (AccountLoginManager.getInstance().isLoggedIn()
                && !isMuted(getIdentity(groupId))
                && (vo == null || vo.isMuted())) {
            // The countdown is looked up by group id; without one, a generic muted message is
            // shown.
            CountdownTimer countdown = RecordCache.getInstance().getRecord(groupId);
            if (countdown == null) {
                ToastUtils.show(getHostContext(), R.string.cc_group_space_zone_post_muted);
            } else {
                String hint = "";
                final Pair<Integer, Integer> pair = countdown.getHoursAndMinutes();
                final int hour = pair.first;
                final int minutes = pair.second;
                // Example: 2h0m shows the hours text with "2", 0h15m shows the minutes text with
                // "15", and 1h30m shows the combined text with "1" and "30". With 0h0m no branch
                // matches and the hint stays empty.
                if (hour > 0 && minutes == 0) {
                    hint = getString(R.string.cc_group_space_zone_post_muted_hours, String.valueOf(hour));
                } else if (minutes > 0 && hour == 0) {
                    hint = getString(R.string.cc_group_space_zone_post_muted_min, String.valueOf(minutes));
                } else if (hour > 0 && minutes > 0) {
                    hint = getString(R.string.cc_group_space_zone_post_muted_hours_min, String.valueOf(hour), String.valueOf(minutes));
                }
                ToastUtils.show(getHostContext(), hint);
            }
            return;
        }

        // if group support assignment, then do following operation
        if (getZoneType() == 2 && !GroupServiceImpl.instance.hasPowerFlag(groupId, 118)) {
            ToastUtils.makeText(getActivity(), getActivity().getString(R.string.cc_group_space_not_support_assignment),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (getZoneType() == 1 && !GroupServiceImpl.instance.hasPowerFlag(groupId, 114)) {
            ToastUtils.makeText(getActivity(), getActivity().getString(R.string.cc_group_space_not_support_article),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Without manage permission, a zone-1 add opens the article editor directly. With it, the
        // tap reaches openArticleEditor, which checks flag 114 again and reports the same event.
        if (getZoneType() == 1 && !hasManagePermission(groupId)) {
            final ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
            articleEditRouter.openArticle(this, getActivity(), groupId, "1", getBusinessType(groupId));
            BIReportBuilder.create().initEvent(getActivity(), "group_zone_add")
                    .addParam("groupid", groupId)
                    .addParam("action", "thread")
                    .addParam("page", "groupzone")
                    .sendEvent();
            return;
        }

        // Only zone type 2 reaches the assignment editor; every other type goes to the article
        // editor.
        if (getZoneType() == 2) {
            onEditClick(groupId);
        } else {
            openArticleEditor(groupId);
        }
    }

    /**
     * The type is the button code chosen in onAddClick. 2001 opens a chat, 2002 sends a join
     * request with the current user name, and 2003 opens live through DialogNavigator; any other
     * code is ignored. A navigator missing from the registry also makes the tap do nothing.
     */
    private JoinGroupDialog.JoinGroupClickListener joinClickListener = new JoinGroupDialog.JoinGroupClickListener() {
        @Override
        public void onJoinClick(int type, int groupId) {
            if (type == 2001) {
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (navigator != null) {
                    navigator.openChat(getActivity(), groupId);
                }
            } else if (type == 2002) {
                String userName = CcAccountStore.getInstance().getUserName();
                ServiceLocator.getInstance().getDeviceRepository()
                        .applyJoinGroup(groupId, userName, null);
            } else if (type == 2003) {

                DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                if (navigator != null) {
                    navigator.openLive((Context) getActivity(), (long) groupId);
                }
            }
        }

        @Override
        public void onGroupNameClick(int groupId, String groupName) {
            // Only a positive group id opens the group page, which also excludes the -1 default
            // and a narrowed id that went negative.
            if (groupId > 0) {
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (navigator != null) {
                    navigator.openGroup(getActivity(), groupId);
                }
            }
        }
    };

    /**
     * 新建帖子
     */
    private void openArticleEditor(long groupId) {
        // The add event is reported even when the flag is missing and only the toast is shown.
        if (GroupServiceImpl.instance.hasPowerFlag(groupId, 114)) {
            final ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
            articleEditRouter.openArticle(this, getActivity(), groupId, "1", getBusinessType(groupId));
        } else {
            ToastUtils.makeText(getActivity(), getActivity().getString(R.string.cc_group_space_not_support_article),
                    Toast.LENGTH_SHORT).show();
        }
        BIReportBuilder.create().initEvent(getActivity(), "group_zone_add")
                .addParam("groupid", groupId)
                .addParam("action", "thread")
                .addParam("page", "groupzone")
                .sendEvent();
    }

    /**
     * 新建作业
     */
    private void onEditClick(long groupId) {
        if (GroupServiceImpl.instance.hasPowerFlag(groupId, 118)) {
            final ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
            // The source tag is set on the router before openAssignment so the editor opens with
            // "space" as its source; the event is reported whether or not the flag allows the
            // editor.
            articleEditRouter.setSource("space");
            articleEditRouter.openAssignment(getActivity(), groupId);
        } else {
            ToastUtils.makeText(getActivity(), getActivity().getString(R.string.cc_group_space_not_support_assignment),
                    Toast.LENGTH_SHORT).show();
        }
        BIReportBuilder.create().initEvent(getActivity(), "group_zone_add")
                .addParam("groupid", groupId)
                .addParam("action", "assignment")
                .addParam("page", "groupzone")
                .sendEvent();
    }

    private boolean isMuted(int identity) {
        // Identity 5 is the only value that routes the add tap to the join dialog, and with zone
        // type 2 it hides the add button.
        return identity == 5;
    }

    protected boolean isManagerIdentity(int identity) {
        // Protected so subclasses can apply the same rule; these four values always show the add
        // button.
        return identity == 2 ||
                identity == 1 ||
                identity == 3 ||
                identity == 4;
    }

    private int getIdentity(long groupId) {
        // 255 is kept when there is no self info or no user in it. It is neither a manager value
        // nor 5, so such a user goes through the ordinary mute checks.
        int identity = 255;
        final GroupSelfInfo info = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        final UserInfo userInfo = info == null ? null : info.getUser();
        identity = userInfo == null ? identity : (int) userInfo.getIdentity();
        return identity;
    }

    private void loadTopicsWithCount() {
        // zip waits for one value from each source and pairs them. The shown callbacks turn
        // failures into results that carry a code, so errors mostly surface as non-zero codes in
        // handleResult rather than through the throwable consumer.
        ResponseTransformsKt.bind(io.reactivex.Observable.zip(fetchTopics(), fetchTopicCount(), new BiFunction() {

            @Override
            public Object apply(@NonNull Object o1, @NonNull Object o2) throws Exception {
                final ZoneTopicResult result = (ZoneTopicResult) o1;
                final TopicCountResult topic = (TopicCountResult) o2;
                return combine(result, topic);
            }

            public ZoneTopicResult combine(@NonNull ZoneTopicResult result, @NonNull TopicCountResult topic) throws Exception {
                // A failed topic result skips the title update and passes through, so the count is
                // ignored in that case.
                if (result.getCode() != 0) {
                    return result;
                }
                // The count result's own code is not read: missing data counts as 0, which leaves
                // the plain title.
                long articleCount = topic.getData() == null ? 0 : topic.getData().getArticleCount();
                updateTitle(articleCount);
                return result;
            }

        }).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<ZoneTopicResult>() {
            @Override
            public void accept(@NonNull ZoneTopicResult d) throws Exception {
                handleResult(d);
            }

            private void handleResult(@NonNull ZoneTopicResult result) throws Exception {
                if (result.getCode() != 0) {
                    // Errors here are reported with group id 0, matching the only id that takes
                    // this path.
                    handleLoadError(0L, result.getCode(), result.getMessage());
                } else {
                    final ZoneTopicVO vo = result.getData();
                    if (vo == null) {
                        // A success code without data is reported as code 10000 with message
                        // "server data error".
                        handleLoadError(0L, 10000, "server data error");
                    } else {
                        // Loaded items go to the inherited handler together with the next-page
                        // flag and the timeline cursor.
                        handleLoadResult(vo.getItems(), vo.isNextPage(), vo.getTimeline());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                handleError(throwable);
            }

            private void handleError(@NonNull Throwable throwable) throws Exception {
            }
        }), getActivity());
    }

    private io.reactivex.Observable<TopicCountResult> fetchTopicCount() {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<TopicCountResult>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<TopicCountResult> emitter) throws Exception {
                // Zone type 1 counts articles. Other zone types count tasks through the assignment
                // service, and that count fills the articleCount slot, so the title then shows the
                // task count.
                if (getZoneType() == 1) {
                    ArticleApi.articleCount("1", groupId, getZoneType(), new RemoteServiceCallback<TopicCountResult>() {
                        @Override
                        public void onDataReceived(@NotNull TopicCountResult data) {
                            handleSuccess(data);
                        }

                        public void handleSuccess(@NotNull TopicCountResult result) {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public boolean onErrorIntercepted(int code, @Nullable String message) {
                            // Failure is emitted as a normal value and then completes, so zip
                            // still gets its pair.
                            TopicCountResult result = new TopicCountResult();
                            result.setCode(code);
                            result.setMessage(message);
                            emitter.onNext(result);
                            emitter.onComplete();
                            // The return value is true exactly when the fragment is not visible to
                            // the user.
                            return !getUserVisibleHint();
                        }
                    });
                } else {
                    if (assignmentService == null) {
                        assignmentService = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class, ConfigManager.getInstance().getConfig("rating_base_url"));
                    }
                    ResponseTransformsKt.bind(ResponseTransformsKt.transform(assignmentService.getTaskCount(1, groupId)).subscribe(new Consumer<AssignmentCountVO>() {
                        @Override
                        public void accept(AssignmentCountVO vo) throws Exception {
                            handleCount(vo);
                        }

                        public void handleCount(AssignmentCountVO vo) throws Exception {
                            // The task-count response is recast as a successful TopicCountResult
                            // with code 0, carrying its business type and id.
                            TopicCountResult result = new TopicCountResult();
                            result.setCode(0);

                            TopicCountVO count = new TopicCountVO();
                            count.setArticleCount(vo.getTaskCount());
                            count.setBusinessType(vo.getBusinessType());
                            count.setBusinessId(vo.getBusinessId());

                            result.setData(count);

                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }, new RemoteConsumer() {
                        @Override
                        public void onFail(int code, String msg) {
                            // Failure is emitted as a value with the failure code, as in the
                            // article branch, and the stream completes.
                            TopicCountResult result = new TopicCountResult();
                            result.setCode(code);
                            result.setMessage(msg);
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }), getActivity());
                }
            }
        });
    }

    private io.reactivex.Observable<ZoneTopicResult> fetchTopics() {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<ZoneTopicResult>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ZoneTopicResult> emitter) throws Exception {
                // Requests the first set of topics for the groupId field with the inherited page
                // size; pageIndex, which the sort popup sets to 2 or 1, is passed as well.
                ArticleApi.listArticle("1", groupId, true, pageSize, pageIndex, getZoneType(), 0L, new RemoteServiceCallback<ZoneTopicResult>() {
                    @Override
                    public void onDataReceived(@NotNull ZoneTopicResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(@NotNull ZoneTopicResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, @Nullable String message) {
                        // Like the count fetch, this turns an error into a result with the code
                        // and message so zip receives a value and handleResult reports it.
                        ZoneTopicResult result = new ZoneTopicResult();
                        result.setCode(code);
                        result.setMessage(message);
                        emitter.onNext(result);
                        emitter.onComplete();
                        return !getUserVisibleHint();
                    }
                });
            }
        });
    }

    @Override
    public void update(final Observable o, final Object arg) {
        final Activity activity = getActivity();
        // Notifications can arrive after the view is gone, so nothing runs once there is no
        // activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Observers may notify from any thread, so all view and list changes are posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (o instanceof TimerNotifier) {
                    // A timer tick recomputes add-button visibility, since posting mute depends on
                    // time-based records.
                    updateAddButton(groupId);
                }

                // Only a counter observable whose value is 6 and whose argument is a
                // BoardChangeEvent updates board flags; other notifications only reach the timer
                // check above.
                if (o instanceof ObservableCounter && ((ObservableCounter) o).getValue() == 6 && arg != null && arg instanceof BoardChangeEvent) {
                    final BoardChangeEvent changeEvent = (BoardChangeEvent) arg;
                    boolean needUpdate = false;
                    if (changeEvent.getAction() == BoardChangeAction.ADD) {
                        final BoardItem newItem = changeEvent.getNewItem();
                        final BoardItem oldItem = changeEvent.getOldItem();
                        // An ADD event for another group returns early; REMOVE events below apply
                        // this group filter through type and source id only.
                        if (newItem.getSubjectId() != groupId) {
                            return;
                        }
                        for (ZoneTopicItemVO vo : items) {
                            // Zone type 1 matches every item against board type 3. Otherwise item
                            // type 3 matches board type 6 and any other item type matches 4. For
                            // example, in zone 1 an item with id 42 matches a board item of type 3
                            // with source id "42".
                            final int type = getZoneType() == 1 ? 3 : vo.getType() == 3 ? 6 : 4;
                            if (newItem.getType() == type && TextUtils.equals(String.valueOf(vo.getId()), newItem.getSourceId())) {
                                vo.setInBoard(true);
                                needUpdate = true;
                            }
                            // The old item of an ADD is cleared in the same pass, so one event can
                            // mark one item in board and another out.
                            if (oldItem != null && oldItem.getType() == type && TextUtils.equals(String.valueOf(vo.getId()), oldItem.getSourceId())) {
                                vo.setInBoard(false);
                                needUpdate = true;
                            }
                        }
                    } else if (changeEvent.getAction() == BoardChangeAction.REMOVE) {
                        final BoardItem newItem = changeEvent.getNewItem();
                        for (ZoneTopicItemVO vo : items) {
                            final int type = getZoneType() == 1 ? 3 : vo.getType() == 3 ? 6 : 4;
                            // A REMOVE clears the flag on each item matching the event's item type
                            // and source id.
                            if (newItem.getType() == type && TextUtils.equals(String.valueOf(vo.getId()), newItem.getSourceId())) {
                                vo.setInBoard(false);
                                needUpdate = true;
                            }
                        }
                    }
                    // Redraws the whole list only when at least one flag changed.
                    if (needUpdate && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    protected void updateTitle(long count) {
        // A positive count shows the count title, with the number formatted by
        // GroupTextUtils.formatRelativeTime; zero or a negative count shows the plain title.
        if (count > 0) {
            titleView.setText(getString(R.string.cc_group_space_zone_title_count, GroupTextUtils.formatRelativeTime(getHostContext(), count)));
        } else {
            titleView.setText(getString(R.string.cc_group_space_zone_title));
        }
    }

    /**
     * Row 0 is the reply-time sort and row 1 the post-time sort, and currentIndex decides which
     * row is checked. A click rewrites pageIndex, the description text and the adapter sort type,
     * then reloads the list with the spinner shown and reports the switch.
     */
    private void showSortPopWindow(View view, int currentIndex) {
        ListPopWindow.ItemConfiguration configuration = new ListPopWindow.ItemConfiguration();
        configuration.setLayoutResId(R.layout.cc_group_space_zone_pop_item);
        configuration.setSelectedColorIdResTd(R.color.cc_group_space_app_color);
        configuration.setTextColorResId(R.color.cc_group_space_text_color_two);
        configuration.setUpDrawableIdResId(R.drawable.cc_group_space_list_item_selector_pop_first);
        configuration.setDownDrawableIdResId(R.drawable.cc_group_space_list_item_selector_pop_last);
        configuration.setItemClickListener(new OnPopWindowItemClickListener() {
            @Override
            public void onPopWindowItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 0: 回复时间 1: 发布时间
                if (pos == 0) {
                    // Row 0 sets 2 and row 1 sets 1; any other position leaves pageIndex as it was
                    // but still refreshes.
                    pageIndex = 2;
                } else if (pos == 1) {
                    pageIndex = 1;
                }
                sortDescriptionView.setText(pageIndex == 2 ? getString(R.string.cc_group_space_zone_sort_description_reply) : getString(R.string.cc_group_space_zone_sort_description_post));
                adapter.setSortType(pageIndex);
                swipeRefreshLayout.setRefreshing(true);
                refresh();
                BIReportBuilder.create().initEvent(getActivity(), "group_zone_order_switch")
                        .addParam("groupid", groupId)
                        .addParam("action", pageIndex == 1 ? "by_add_time" : "by_reply_time")
                        .sendEvent();
            }
        });
        ListPopWindow.Builder builder = new ListPopWindow.Builder(getActivity());
        builder.popWindowAdapter(new PopWindowListAdapter(R.id.zone_sort_text, R.id.zone_sort_text_index, R.id.zone_sort_pop_line))
                .appendListItem(new CheckablePopWindowItem(getResources().getString(R.string.cc_group_space_zone_sort_description_reply), currentIndex == 2))
                .appendListItem(new CheckablePopWindowItem(getResources().getString(R.string.cc_group_space_zone_sort_description_post), currentIndex == 1))
                .animationStyleResId(android.R.style.Animation_Dialog)
                .backgroundResId(R.drawable.cc_group_space_xml_pop_bg)
                .windowWidth(97)
                .itemConfiguration(configuration);
        ListPopWindow window = builder.build();
        // getLocationOnScreen fills index 0 with x and index 1 with y; only y is used.
        final int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // The popup is centered horizontally and placed from the top at the anchor view's screen y
        // plus 20dp converted to pixels by DensityUtils, just below the sort text.
        window.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1] + DensityUtils.dipToPx(getActivity(), 20.0f));
    }

}
