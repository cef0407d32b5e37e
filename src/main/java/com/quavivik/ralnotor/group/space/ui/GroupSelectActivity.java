/*
 * Shows the signed-in user's groups in a paged, pull-to-refresh list that slides up from the
 * bottom; picking one opens the article editor for that group and closes the screen. Creation goes
 * through PermissionAspect and FingerRootViewAspect, and then binds views, listeners and the list
 * in that order. Each onResume, pull-to-refresh, load-more or retry calls loadGroups, which sets a
 * loading UI by RequestStatus, asks GroupApi for a page and then resets that UI. groupList is the
 * shared state: it is replaced or appended per response, handed to GroupListAdapter, and read back
 * by onItemClick. Empty or failed loads swap the list for a CustomTipView whose tag records which
 * action its button takes.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.remote.model.GroupListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupVO;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.RecycleDivider;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import java.util.List;

import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.ArticleEditRouter;
import app.core.CommentRouterConstants;
import app.core.ConcurrentPublisher;
import app.core.DensityUtils;
import app.core.DialogNavigator;
import app.core.GroupApi;
import app.core.GroupSelectArgsTask;
import app.core.GroupSelectBundleTask;
import app.core.GroupZoneNotifier;
import app.core.ImageViewExtKt2;
import app.core.CollectionUtils;
import app.core.PermissionAspect;
import app.core.RemoteServiceCallback;
import app.core.ServiceRegistry;
import app.core.ValueConverter;

public class GroupSelectActivity extends AbstractActivity implements View.OnClickListener ,CustomTipView.CustomTipViewCallback
                                        , SwipeRefreshLayout.OnRefreshListener ,OnLoadMoreListener
                                        , AdapterView.OnItemClickListener{

    /**
     * Static join point parts for onCreate and setContentView, built once in the static
     * initializer before any instance exists.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart setContentViewJoinPoint;

    private TextView backButton;
    private LoadMoreRecyclerView recyclerView;
    private CustomTipView failTipView;
    private SwipeRefreshLayout swipeRefresh;
    private View loadingView;
    private LinearLayoutManager layoutManager;
    private GroupListAdapter adapter;
    private LinearLayout loadMoreFooter;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingBarImage;
    private ImageView noMoreImage;
    private View retryView;
    /**
     * pageSize is both the page size sent to GroupApi and the item count below which the adapter
     * hides the load-more footer.
     */
    private final int loadMoreThreshold = 10;
    private final int pageSize = 20;
    /**
     * Offset for the next request: reset to 0 before full reloads, and set to the number of groups
     * held after each non-empty response.
     */
    private int pageIndex = 0;
    /**
     * Null until the first response arrives. Then it is either replaced by the response list or
     * appended to, and shared with the adapter through setData.
     */
    private List<GroupVO> groupList;
    /**
     * Registered in bindListeners and removed in onDestroy, so the activity is not held by
     * GroupZoneNotifier after it is destroyed.
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> zoneNotifyListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO value) {
            handleZoneNotify(value);
        }

        public void handleZoneNotify(ZoneNotifyVO zoneNotify) {
            // Any non-null notification closes the screen; what it carries is not inspected.
            if (null != zoneNotify) {
                //收到空间通知，立即关闭本页面
                closeWithAnimation();
            }
        }
    };

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory jp = new Factory("GroupSelectActivity.java", GroupSelectActivity.class);
        setContentViewJoinPoint = jp.makeSJP("method-call", jp.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.GroupSelectActivity", "int", "layoutResID", "", "void"), 97);
        onCreateJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.GroupSelectActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 96);
    }

    /**
     * The enter-from-bottom transition is applied only when the caller is an Activity. Other
     * contexts still start the screen, but with the default animation.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, GroupSelectActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromBottomAnim((Activity) context);
        }
    }

    /**
     * The order matters. super.onCreate runs first, the content view must be set before bindViews
     * can find its children, and bindListeners and initRecyclerView both use fields that bindViews
     * fills.
     */
    public static final void onCreateAdvice(GroupSelectActivity _self, Bundle savedInstanceState, JoinPoint _joinPoint) throws Throwable {
        _self.superOnCreate(savedInstanceState);
        final int cc_comment_group_select = R.layout.cc_comment_group_select;
        // Builds the setContentView join point for this call, so FingerRootViewAspect gets the
        // layout id and receiver along with it.
        JoinPoint contentViewJoinPoint = Factory.makeJP(GroupSelectActivity.setContentViewJoinPoint, _self, _self, ValueConverter.box(cc_comment_group_select));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new GroupSelectArgsTask(new Object[]{_self, _self, ValueConverter.box(cc_comment_group_select), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        // A transparent window background lets the slide-in and slide-out animations show the
        // screen underneath.
        _self.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _self.bindViews();
        _self.bindListeners();
        _self.initRecyclerView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Hands creation to PermissionAspect, wrapped in a GroupSelectBundleTask with this
        // activity, the bundle and the join point. Any Throwable from that call escapes unchecked
        // through rethrow.
        try {
            JoinPoint jp = Factory.makeJP(GroupSelectActivity.onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new GroupSelectBundleTask(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable _ex) {
            throw rethrow(_ex);
        }
    }

    /**
     * Performs the plain setContentView on the receiver for the setContentView join point.
     */
    public static final void setContentViewAdvice(GroupSelectActivity _self, GroupSelectActivity receiver, int layoutResID, JoinPoint _joinPoint) {
        receiver.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page with the full-screen loading
        // view, dropping any pages loaded before.
        pageIndex = 0;
        loadGroups(RequestStatus.NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupZoneNotifier.getInstance().removeType8Listener(zoneNotifyListener);
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.left_back);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerview);
        loadingView = findViewById(R.id.global_loading);
        failTipView = (CustomTipView) findViewById(R.id.fail_tip);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The same theme color is passed twice, so the refresh spinner shows one color throughout.
        int themeColor = getResources().getColor(R.color.cc_group_space_app_color);
        swipeRefresh.setColorSchemeColors(themeColor,themeColor);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        failTipView.setOnActionListener(this);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        GroupZoneNotifier.getInstance().addType8Listener(zoneNotifyListener);
    }

    /**
     * The loading UI for this status is shown before the request and undone by finishRequestState
     * in both callbacks. Status is captured final so the callbacks know whether to append or
     * replace.
     */
    private void loadGroups(final RequestStatus status){
        updateRequestState(status);
        GroupApi.selfDraftGroupList(pageSize, pageIndex, new RemoteServiceCallback<GroupListResult>() {
            @Override
            public void onDataReceived(GroupListResult result) {
                // A response arriving after the activity has started finishing is dropped without
                // touching views.
                if (isFinishing()) {
                    return;
                }
                finishRequestState(status);
                // Load-more appends to the existing list. Every other status replaces it, which
                // also turns a null list into the first page.
                if (status == RequestStatus.LOAD_MORE) {
                    groupList.addAll(result.getData().getItems());
                } else {
                    groupList = result.getData().getItems();
                }
                // An empty result shows the empty tip and returns before pageIndex or the adapter
                // are updated.
                if (CollectionUtils.isEmpty(groupList)) {
                    showErrorTip(ErrorStatus.CONTENT_EMPTY);
                    return;
                }
                // Trace: a first page of 20 sets pageIndex to 20, and a second page of 20 appended
                // sets it to 40 for the next request.
                pageIndex = groupList.size();
                recyclerView.setHasMore(result.getData().isNextPage());
                refreshAdapter();
            }

            @Override
            public boolean onErrorIntercepted(int what, String errorMessage) {
                // Returns true on every path, including when the activity is finishing.
                if (isFinishing()) {
                    return true;
                }
                finishRequestState(status);
                // finishRequestState has just set the list not loading and the footer to no-more.
                // For load-more this reverses both, leaving the list marked loading with the retry
                // footer, whose click in onClick asks for the same page again.
                if (status == RequestStatus.LOAD_MORE) {
                    recyclerView.setLoading(true);
                    updateLoadMoreState(LoadStatus.RETRY);
                } else {
                    showErrorTip(ErrorStatus.NET_WORK_ERROR);
                }
                return true;
            }
        });
    }

    /**
     * The adapter is built here around groupList, which is still null at this point. It is
     * attached to the list only in refreshAdapter, after the first non-empty response.
     */
    private void initRecyclerView(){
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        // A transparent divider made 10dp tall acts as vertical spacing between rows.
        RecycleDivider recycleDivider = new RecycleDivider(new ColorDrawable(getResources().getColor(R.color.transparent))
                ,1);
        recycleDivider.setHeight(DensityUtils.dipToPx(GroupSelectActivity.this,10f));
        View headerView = LayoutInflater.from(this).inflate(R.layout.cc_comment_group_select_head_view,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The footer is inflated without a parent, so it gets explicit match-parent width params
		// below.
		loadMoreFooter = (LinearLayout)LayoutInflater.from(GroupSelectActivity.this).inflate(R.layout.cc_core_footer_load_more, null);
		loadingBarImage = (ImageView) loadMoreFooter.findViewById(R.id.loading_bar);
		noMoreImage = (ImageView) loadMoreFooter.findViewById(R.id.no_more);
		retryView = loadMoreFooter.findViewById(R.id.retry);
		// The loading bar's drawable is cast to AnimationDrawable so updateLoadMoreState can start
		// and stop it.
		loadingAnimation = (AnimationDrawable) loadingBarImage.getDrawable();
		retryView.setOnClickListener(this);
		loadMoreFooter.setLayoutParams(layoutParams);

        adapter = new GroupListAdapter(groupList);
        adapter.setHeaderView(headerView);
        adapter.setFooterView(loadMoreFooter);
        adapter.setOnItemClickListener(this);

        recyclerView.getRecyclerView().addItemDecoration(recycleDivider);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void refreshAdapter() {
        // Undoes showErrorTip hiding the list container, for example after a retry that now
        // succeeds.
        if (swipeRefresh.getVisibility() != View.VISIBLE) {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        adapter.setData(groupList);
        // The first successful load attaches the adapter. Later loads only notify it, since
        // setData does not notify on its own.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * finish comes first, then the override gives a slide-out-to-bottom exit that matches the
     * enter-from-bottom in start.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.cc_group_space_intent_anim_nothing,
                R.anim.cc_group_space_intent_anim_out_to_bottom);
    }

    /**
     * A signed-in user gets DialogNavigator opened if the registry has one, and nothing happens
     * otherwise. A signed-out user goes to the login flow.
     */
    private void requireLogin() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            DialogNavigator dialogNavigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
            if (null != dialogNavigator) {
                dialogNavigator.openWithFlag(this, false);
            }
        } else {
            AccountLoginManager.getInstance().login(this, false, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over so it closes with the same exit animation as the back button, instead
        // of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back) {
            closeWithAnimation();
        } else if (v.getId() == R.id.retry) {
            // Retry is ignored while a pull-to-refresh is running, so a paged append does not race
            // a full replace.
            if (swipeRefresh.isRefreshing()) {
                return;
            }
            loadGroups(RequestStatus.LOAD_MORE);
        }
    }

    @Override
    public void onActionClick() {
        // The tag is the ErrorStatus that showErrorTip stored alongside the text it showed.
        ErrorStatus status = (ErrorStatus)failTipView.getTag();
        switch (status) {
            case CONTENT_EMPTY:
                requireLogin();
                break;
            case NET_WORK_ERROR:
                failTipView.setVisibility(View.GONE);
                // A network-error retry starts again from the first page with the full-screen
                // loader.
                pageIndex = 0;
                loadGroups(RequestStatus.NORMAL);
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadGroups(RequestStatus.REFRESH);
    }

    @Override
    public void onLoadMore() {
        loadGroups(RequestStatus.LOAD_MORE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (null != router && position >= 0 && position < groupList.size()) {
            router.openWithGroup(this, groupList.get(position).getGroupId()
                    , resolveOpenType(groupList.get(position).getOpenType(), groupList.get(position).getIsCharge()));
            finish();
        }
    }

    /**
     * NORMAL is the full-screen load from onResume or a tip retry, LOAD_MORE is a page appended at
     * the list end, and REFRESH is a pull-to-refresh replace.
     */
    enum RequestStatus {
        NORMAL,
        LOAD_MORE,
        REFRESH
    }

    enum LoadStatus {
        NO_MORE,
        RETRY,
        LOADING
    }

    enum ErrorStatus {
        NET_WORK_ERROR,
        CONTENT_EMPTY
    }

    /**
     * A charged group (isCharge 1) wins over openType. openType 1 maps to the GROUP_CHARGE value,
     * and 0 or any other value keeps BUSINESS_INFO_TYPE_GROUP_PRIVATE.
     */
    private int resolveOpenType(int openType, int isCharge) {
        int viewStatus = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_PRIVATE();
        if (isCharge == 1) {
            viewStatus = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_PUBLIC();
            return viewStatus;
        }
        switch (openType) {
            case 0:
                viewStatus = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_PRIVATE();
                break;
            case 1:
                viewStatus = CommentRouterConstants.Companion.getBUSINESS_INFO_TYPE_GROUP_CHARGE();
                break;
        }
        return viewStatus;
    }

    /**
     * Only the load-more case disables pull-to-refresh, so a refresh cannot start while a page is
     * being appended. A refresh already shows SwipeRefreshLayout's own spinner.
     */
    private void updateRequestState(RequestStatus status) {
        switch (status) {
            case NORMAL:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case LOAD_MORE:
                swipeRefresh.setEnabled(false);
                recyclerView.setLoading(true);
                updateLoadMoreState(LoadStatus.LOADING);
                break;
            case REFRESH:
                recyclerView.setLoading(true);
                break;
        }
    }

    /**
     * Reverses updateRequestState for the same status. NORMAL and LOAD_MORE also set the footer to
     * no-more, which the load-more error path then overrides to retry.
     */
    private void finishRequestState(RequestStatus status) {
        switch (status) {
            case NORMAL:
                loadingView.setVisibility(View.GONE);
                updateLoadMoreState(LoadStatus.NO_MORE);
                break;
            case LOAD_MORE:
                swipeRefresh.setEnabled(true);
                recyclerView.setLoading(false);
                updateLoadMoreState(LoadStatus.NO_MORE);
                break;
            case REFRESH:
                recyclerView.setLoading(false);
                swipeRefresh.setRefreshing(false);
                break;
        }
    }

    /**
     * Both ErrorStatus values are covered by the switch, so the -1 and empty-string defaults are
     * always replaced before use.
     */
    private void showErrorTip(ErrorStatus status) {
        swipeRefresh.setVisibility(View.GONE);
        failTipView.setVisibility(View.VISIBLE);

        int imgId = -1;
        String tipText = "";
        String actionText = "";
        ErrorStatus failTipStatus = null;
        switch (status) {
            case CONTENT_EMPTY:
                imgId = R.drawable.cc_pubres_img_empty;
                tipText = getResources().getString(R.string.cc_comment_group_select_content_empty_text);
                actionText = getResources().getString(R.string.cc_comment_group_select_content_empty_btn_text);
                failTipStatus = ErrorStatus.CONTENT_EMPTY;
                break;
            case NET_WORK_ERROR:
                imgId = R.drawable.cc_pubres_connect_fail;
                tipText = getResources().getString(R.string.cc_group_space_network_error_tip);
                actionText = getResources().getString(R.string.cc_pubres_failed_refresh);
                failTipStatus = ErrorStatus.NET_WORK_ERROR;
                break;
        }
        failTipView.setTipImageResource(imgId);
        failTipView.setTipText(tipText);
        failTipView.setTipActionText(actionText);
        failTipView.setTag(failTipStatus);
    }

    private void updateLoadMoreState(LoadStatus status) {
        // Returns with no change if called before initRecyclerView has bound the footer views.
        if (null == loadingBarImage || null == loadingAnimation || null == noMoreImage || null == retryView) {
            return;
        }
        // Each state shows exactly one of spinner, no-more image or retry view, and the spinner
        // animation runs only in the loading state.
        if(status == LoadStatus.LOADING){
            loadingBarImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            noMoreImage.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
        }else if(status == LoadStatus.RETRY){
            loadingBarImage.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImage.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        }else if(status == LoadStatus.NO_MORE){
            loadingBarImage.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImage.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
    }

    // Lets the woven advice rethrow any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast gets past the compiler's checked-exception rule. The RuntimeException
        // return type lets callers write throw rethrow(ex), although it never actually returns.
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateAdvice a way to reach Activity's onCreate, which a static method
     * cannot call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    class GroupListAdapter extends HFRecyclerViewAdapter<GroupVO> {
        private final int groupMessageIcon = R.drawable.cc_core_group_message_list;
        private AdapterView.OnItemClickListener itemClickListener;

        public GroupListAdapter(List<GroupVO> dataList) {
            super(dataList);
        }

        /**
         * Only swaps the list reference. Callers must notify the adapter themselves, as
         * refreshAdapter does.
         */
        public void setData (List<GroupVO> dataList) {
            this.mDataList = dataList;
        }

        final private int viewType = 0;//不同种viewType
        @Override
        public int getViewType(int position) {
            // Every data row has the same type 0, so generateViewHolder inflates the group item
            // layout for it.
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            if (GroupListAdapter.this.viewType == viewType) {
                View view = layoutInflater.inflate(R.layout.cc_comment_group_select_item, parent,false);
                holder = new GroupViewHolder(view);
            }
            return holder;
        }

        @Override
        public void bindView(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof GroupViewHolder) {
                GroupViewHolder groupViewHolder = (GroupViewHolder)viewHolder;
                // The listener captures this bind's position and passes null for the parent and -1
                // for the id; onItemClick reads only the position.
                groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(null, v, position, -1);
                        }
                    }
                });
                // Clears anything left from a recycled row before the new group's values are set.
                groupViewHolder.reset();
                GroupVO item = mDataList.get(position);
                int groupIconId = 0;
                // A charged group gets the charge icon even when openType is 1, matching
                // resolveOpenType. Otherwise it gets the private icon for openType 1 and no icon,
                // id 0 and hidden, for any other openType.
                if ( item.getIsCharge() == 1) {
                    groupIconId = R.drawable.cc_pic_charge;
                } else if ( item.getOpenType() == 1) {
                    groupIconId = R.drawable.cc_comment_editor_private_icon;
                }
                groupViewHolder.groupIcon.setVisibility(groupIconId > 0 ? View.VISIBLE : View.GONE);
                groupViewHolder.groupIcon.setImageResource(groupIconId);
                groupViewHolder.groupName.setText(item.getGroupName());
                // The group id is placed into a string-resource format rather than shown bare.
                groupViewHolder.groupIdText.setText(getString(R.string.cc_comment_group_select_group_id_text, item.getGroupId()));
                ImageViewExtKt2.displayAvatarImage(groupViewHolder.groupAvatar, item.getAvatar());
            }
            //复用上一次的FooterView时visible可能会发生变化，当item不足一页时让其不可见
            getFooterView().setVisibility(getItemCount() < pageSize ? View.GONE : View.VISIBLE);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        /**
         * Holds the four child views of one row, found once when the holder is created.
         */
        class GroupViewHolder extends RecyclerView.ViewHolder {
            private TextView groupName;
            private ImageView groupIcon;
            private ImageView groupAvatar;
            private TextView groupIdText;

            public GroupViewHolder(View itemView) {
                super(itemView);
                bindChildViews();
            }

            private void bindChildViews() {
                groupIcon = (ImageView) itemView.findViewById(R.id.group_icon);
                groupAvatar = (ImageView) itemView.findViewById(R.id.group_avatar);
                groupName = (TextView) itemView.findViewById(R.id.group_name);
                groupIdText = (TextView) itemView.findViewById(R.id.group_id);
            }

            public void reset() {
                groupIcon.setVisibility(View.GONE);
                groupAvatar.setImageDrawable(null);
                groupName.setText("");
                groupIdText.setText("");
            }
        }
    }

}
