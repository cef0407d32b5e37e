/*
 * Shows the completed assignments of one thread as a paged list, with swipe-to-refresh, footer
 * paging and a filter on whether each assignment was evaluated. onCreate checks the "threadId"
 * extra and wires the views, and each onResume starts again from offset 0. loadAssignments records
 * a RequestStatus, shows the loading UI for it, and requests one page plus a statistics count.
 * resultCallback clears or appends to the assignments list that the adapter reads and advances
 * offset. updateResultState then picks the footer state or a full-screen panel from the same
 * RequestStatus, and showErrorState builds that one panel for errors and empty results.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.StatisticsResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.StatisticsVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.core.CompleteAssignmentAdapter;
import app.core.AccountLoginManager;
import app.core.PersonNavigator;
import app.core.ActivityTransitions;
import app.core.CommentApi;
import app.core.GroupTextUtils;
import app.core.NetworkUtils;
import app.core.NumberFormatUtils;
import app.core.RemoteServiceCallback;
import app.core.ServiceRegistry;
import app.core.ArticleEditRouter;

/**
 * One instance is the listener for clicks, footer load-more, adapter row clicks and swipe refresh,
 * so every user action goes through the methods below.
 */
public class CompleteAssignmentListActivity extends AbstractActivity implements View.OnClickListener,
        OnLoadMoreListener, CompleteAssignmentAdapter.AssignmentClickListener, SwipeRefreshLayout.OnRefreshListener {
    LoadMoreRecyclerView recyclerView;
    CompleteAssignmentAdapter adapter;
    protected LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private View retryView;
    private ImageView noMoreImage;
    private ImageView loadingBar;
    private AnimationDrawable loadingAnimation;
    private LinearLayout footerView;
    private TextView emptyText;
    private ImageView emptyImage;
    private View emptyContainer;
    /**
     * Assigned only here in the shown code; its value is sent as the sort parameter and decides
     * the asc flag in loadAssignments.
     */
    private OrderByEmum orderBy = OrderByEmum.NORMAL;
    /**
     * Changed only by the filter dialog; it picks the filter value sent with each page, which
     * statistics count is shown, and the empty-state text.
     */
    private EvaluateFilterEmum evaluateFilter = EvaluateFilterEmum.ALL;
    /**
     * Sent unchanged with every list request; nothing shown here reassigns it.
     */
    private boolean anonymous = false;
    private ImageView filterButton;
    private View anonymityContainer;
    private ImageView anonymityImage;
    private TextView anonymityContentText;
    private TextView subcontentText;
    private Button anonymityButton;
    private String threadId;
    private View loadingView;
    /**
     * Written at the start of each request and read when its response arrives, so the callback
     * knows whether to clear the list and which UI to reset.
     */
    private RequestStatus requestStatus;
    private final int pageSize = 10;
    /**
     * Number of items already fetched. It is zeroed before NORMAL and REFRESH loads and grows by
     * pageSize only on a successful response. After two good pages it is 20, so a failed third
     * request is retried at 20 again.
     */
    private long offset = 0;
    private boolean hasNextPage = false;
    /**
     * The same list instance is handed to the adapter, and it is only cleared or appended in place
     * so the adapter keeps seeing the data. Replacing it would detach the adapter's view.
     */
    private List<ArticleShareVO.AssignmentVO> assignments;
    private TextView totalText;

    /** The onCreate body as the onCreate closure runs it. */
    public static final void handleOnCreate(CompleteAssignmentListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The setContentView call as the setContentView closure runs it. */
    public static final void setContentView_aroundBody1(CompleteAssignmentListActivity activity, CompleteAssignmentListActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_complete_assignment_list);
        threadId = getIntent().getStringExtra("threadId");
        // Later requests parse threadId with Long.valueOf, so a missing or non-numeric id ends the
        // activity before any view is bound.
        if (TextUtils.isEmpty(threadId) || !GroupTextUtils.isNumeric(threadId)) {
            this.finish();
            ActivityTransitions.zoomEnterAnim(this);
            // Returning here skips binding, so no view field is used on this path.
            return;
        }
        bindViews();
        bindListeners();
        initRecyclerView();
        // No data is loaded here; onResume, which runs after onCreate, zeroes offset again and
        // starts the first load.
        resetOffset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page with the full loading view; the
        // old items are cleared only when that response arrives.
        offset = 0;
        loadAssignments(RequestStatus.NORMAL);
    }

    private void bindViews() {
        recyclerView = (LoadMoreRecyclerView) this.findViewById(R.id.load_more_recycler_view);
        swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);
        int appColor = getResources().getColor(R.color.cc_group_space_app_color);
        // The same color is passed twice, so the refresh spinner uses only the app color.
        swipeRefresh.setColorSchemeColors(appColor, appColor);
        anonymityContainer = this.findViewById(R.id.ll_anonymity_container);
        anonymityImage = (ImageView) this.findViewById(R.id.image_anonymity);
        anonymityContentText = (TextView) this.findViewById(R.id.tv_anonymity_content);
        subcontentText = (TextView) this.findViewById(R.id.tv_anonymity_subcontent);
        anonymityButton = (Button) this.findViewById(R.id.btn_anonymity);
        loadingView = this.findViewById(R.id.loding_view);
        filterButton = (ImageView) this.findViewById(R.id.tv_status_filter);
        totalText = (TextView) this.findViewById(R.id.assignment_total_tv);
    }

    private void resetOffset() {
        offset = 0;
    }

    private void bindListeners() {
        this.findViewById(R.id.image_assignment_back).setOnClickListener(this);
        filterButton.setOnClickListener(this);
        anonymityButton.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        // swallow touches while the loading view is shown
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initRecyclerView() {
        // Without the list view no footer is inflated, and updateFooterState then returns at its
        // null guard.
        if (null == recyclerView) {
            return;
        }
        // An existing layoutManager, which subclasses can set since the field is protected, is
        // kept and only forced to vertical.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the layout params built above are applied explicitly at the
        // later setLayoutParams call.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cc_core_footer_load_more, null);
        loadingBar = (ImageView) footerView.findViewById(R.id.loading_bar);
        noMoreImage = (ImageView) footerView.findViewById(R.id.no_more);
        retryView = footerView.findViewById(R.id.retry);
        // The loading bar's drawable must be an AnimationDrawable, or this cast throws a
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();
        emptyContainer = footerView.findViewById(R.id.ll_empty);
        emptyImage = (ImageView) footerView.findViewById(R.id.empty_image);
        emptyText = (TextView) footerView.findViewById(R.id.empty_tv);
        retryView.setOnClickListener(this);
        footerView.setLayoutParams(layoutParams);
        // Both the list and the adapter are created only once, so calling this again keeps the
        // current data.
        if (assignments == null) {
            assignments = new ArrayList<ArticleShareVO.AssignmentVO>();
        }
        if (null == adapter) {
            adapter = new CompleteAssignmentAdapter(assignments, this);
            adapter.setClickListener(this);
        }
        if (null != adapter) {
            adapter.setFooterView(footerView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_assignment_back) {
            this.finish();
            ActivityTransitions.zoomEnterAnim(this);
        } else if (v.getId() == R.id.retry) {
            // offset advances only on success, so retry requests the same page that failed.
            loadAssignments(RequestStatus.LOAD_MORE);
        } else if (v.getId() == R.id.tv_status_filter) {
            showFilterDialog();
        } else if (v.getId() == R.id.btn_anonymity) {
            // The tag is set by showErrorState only when the button is shown, and only the network
            // error sets button text, so NET_WORK_ERROR is the only tag that arrives here.
            ErrorStatus errStatus = (ErrorStatus) v.getTag();
            switch (errStatus) {
                case NET_WORK_ERROR:
                    anonymityContainer.setVisibility(View.GONE);
                    offset = 0;
                    loadAssignments(RequestStatus.NORMAL);
                    break;
            }
        }
    }

    private void showFilterDialog() {
        // The order matters: ALL, YES, NO, then cancel last, which the index check in onItemClick
        // relies on.
        List<String> strings = new ArrayList<>();
        strings.add(getResources().getString(EvaluateFilterEmum.ALL.getNameResId()));
        strings.add(getResources().getString(EvaluateFilterEmum.YES.getNameResId()));
        strings.add(getResources().getString(EvaluateFilterEmum.NO.getNameResId()));
        strings.add(getString(R.string.cc_group_space_cancel));
        final BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setItems(strings.toArray(new String[strings.size()])).setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // With four entries, index 3 is cancel and leaves the filter and the list
                        // as they are.
                        if (index == strings.size() - 1) {
                            return;
                        }
                        String item = strings.get(index);
                        // The choice is matched by its shown text, not by index; if two labels
                        // resolve to the same text, the earlier branch wins.
                        if (item.equals(getResources().getString(EvaluateFilterEmum.ALL.getNameResId()))) {
                            evaluateFilter = EvaluateFilterEmum.ALL;
                        } else if (item.equals(getResources().getString(EvaluateFilterEmum.NO.getNameResId()))) {
                            evaluateFilter = EvaluateFilterEmum.NO;
                        } else if (item.equals(getResources().getString(EvaluateFilterEmum.YES.getNameResId()))) {
                            evaluateFilter = EvaluateFilterEmum.YES;
                        }
                        // Any filter other than ALL gives the button its selected icon, so the
                        // user can see a filter is active.
                        if (evaluateFilter == EvaluateFilterEmum.ALL) {
                            filterButton.setImageResource(R.drawable.cc_group_space_btn_filter_selector);
                        } else {
                            filterButton.setImageResource(R.drawable.cc_group_space_btn_filter_selected_selector);
                        }
                        // A new filter changes the result set, so paging restarts at 0 with the
                        // full loading view.
                        offset = 0;
                        loadAssignments(RequestStatus.NORMAL);
                    }
                });
        builder.build().show();
    }

    private void loadStatistics() {
        // When offline it returns silently, and totalText keeps its last value.
        if (!NetworkUtils.isNetworkAvailable(CompleteAssignmentListActivity.this)) {
            return;
        }
        CommentApi.requestStatistics("1", Long.valueOf(threadId), new RemoteServiceCallback() {
            @Override
            public void onDataReceived(BaseResponseData data) {
                handleStatistics((StatisticsResult) data);
            }

            public void handleStatistics(StatisticsResult result) {
                // A response that arrives after the activity began finishing is dropped.
                if (result.getData() != null && !isFinishing()) {
                    StatisticsVO statistics = result.getData();
                    long counts = 0;
                    int format = R.string.cc_group_space_assignment_total_format_people;
                    // For example, with 25 finished and 10 evaluated, ALL shows 25, YES shows 10
                    // and NO shows 25 - 10 = 15, each in its own format string.
                    if (evaluateFilter == EvaluateFilterEmum.ALL) {
                        counts = statistics.getFinishCount();
                    } else if (evaluateFilter == EvaluateFilterEmum.YES) {
                        counts = statistics.getEvaluateUserCount();
                        format = R.string.cc_group_space_complete_assignment_evaluate_format_text;
                    } else {
                        counts = statistics.getFinishCount() - statistics.getEvaluateUserCount();
                        format = R.string.cc_group_space_complete_assignment_evaluate_no_format_text;
                    }
                    totalText.setText(getString(format, NumberFormatUtils.formatLongWanCount(CompleteAssignmentListActivity.this, counts)));
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                return true;
            }
        });
    }

    private void loadAssignments(RequestStatus status) {
        // Offline, a load-more shows the footer retry and keeps the list, while any other kind
        // replaces the screen with the network panel; requestStatus is not updated.
        if (!NetworkUtils.isNetworkAvailable(CompleteAssignmentListActivity.this)) {
            if (status == RequestStatus.LOAD_MORE) {
                updateFooterState(LoadStatus.RETRY);
            } else {
                showErrorState(ErrorStatus.NET_WORK_ERROR);
            }
            return;
        }
        // Stored before the request so that the shared callback handles the response as the right
        // kind.
        requestStatus = status;
        updateLoadingState(requestStatus);

        // asc is true only for NORMAL and false for every other order.
        boolean asc = OrderByEmum.NORMAL == orderBy ? true : false;
        CommentApi.requestAssignmentList("1", pageSize, Long.valueOf(threadId), offset, anonymous
                , orderBy.getValue(), evaluateFilter.getValue(), asc, resultCallback);
        // The count is fetched again with every page, load-more included, so the total follows the
        // current filter.
        loadStatistics();
    }

    private void updateLoadingState(RequestStatus requestStatus) {
        // Any error panel still shown is hidden before the new load begins.
        anonymityContainer.setVisibility(View.GONE);
        switch (requestStatus) {
            case NORMAL:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case REFRESH:
                recyclerView.setLoading(true);
                break;
            case LOAD_MORE:
                // Swipe stays disabled until updateResultState or the error callback enables it
                // again.
                swipeRefresh.setEnabled(false);
                recyclerView.setLoading(true);
                updateFooterState(LoadStatus.LOADING);
                break;
        }
    }

    /**
     * All list requests share this one callback, which reads requestStatus and offset when each
     * response arrives.
     */
    private RemoteServiceCallback<AssignmentListResult> resultCallback = new RemoteServiceCallback() {

        @Override
        public void onDataReceived(BaseResponseData data) {
            handleAssignmentList((AssignmentListResult) data);
        }

        @Override
        public boolean onErrorIntercepted(int errorCode, String errorMessage) {
            // After finishing it only consumes the error and touches no views.
            if (CompleteAssignmentListActivity.this == null || isFinishing()) {
                return true;
            }
            loadingView.setVisibility(View.GONE);
            recyclerView.setLoading(false);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
            // A positive offset means an earlier page succeeded and is on screen, so only the
            // footer changes to retry and the list stays.
            if (offset > 0) {
                updateFooterState(LoadStatus.RETRY);
            } else {
                // These codes each map to their own panel; any other code shows the network panel,
                // whose button reloads from the first page.
                switch (errorCode) {
                    case -3310012:
                        showErrorState(ErrorStatus.ARTICLE_NO_PASS);
                        break;
                    case -3310005:
                        showErrorState(ErrorStatus.ARTICLE_NO_EXIST);
                        break;
                    case -3310050:
                        showErrorState(ErrorStatus.ARTICLE_GROUP_DISMISS);
                        break;
                    case -3310010:
                        showErrorState(ErrorStatus.ARTICLE_DELETE);
                        break;
                    default:
                        showErrorState(ErrorStatus.NET_WORK_ERROR);
                        break;
                }
            }
            return true;
        }

        // Clears the list for first-page kinds, appends the new items, attaches the adapter once
        // there is data, then hands off to updateResultState.
        public void handleAssignmentList(AssignmentListResult result) {
            if (CompleteAssignmentListActivity.this == null || isFinishing()) {
                return;
            }

            ArticleShareVO.AssignmentListVO listVO = result.getData();
            recyclerView.setHasMore(listVO.isNextPage());
            hasNextPage = listVO.isNextPage();
            // Advanced on every success, including the first page; a NORMAL load at 0 leaves
            // offset at 10, ready for the next load-more.
            offset += pageSize;
            List<ArticleShareVO.AssignmentVO> currentAssignments = listVO.getItems();
            // Only NORMAL and REFRESH replace the list; LOAD_MORE appends to it.
            if ((requestStatus == RequestStatus.REFRESH) || requestStatus == RequestStatus.NORMAL) {
                assignments.clear();
                adapter.notifyDataSetChanged();
            }
            if (currentAssignments != null && currentAssignments.size() > 0) {
                assignments.addAll(currentAssignments);
                adapter.notifyDataSetChanged();
            }
            // The adapter is attached only once at least one item exists; before that the empty
            // case is shown by the panel.
            if (recyclerView.getAdapter() == null && assignments.size() > 0) {
                recyclerView.setAdapter(adapter);
            }

            // Shows the list again in case showErrorState hid it earlier.
            swipeRefresh.setVisibility(View.VISIBLE);
            updateResultState(requestStatus);
        }

    };

    /**
     * Undoes the loading UI that updateLoadingState set for the same kind, then shows the empty
     * panel or a footer state.
     */
    private void updateResultState(RequestStatus requestStatus) {
        switch (requestStatus) {
            case NORMAL:
                loadingView.setVisibility(View.GONE);
                // No items shows the empty panel. Otherwise the footer shows its spinner when more
                // pages exist, or the no-more image when they don't.
                if (assignments.size() < 1) {
                    showErrorState(ErrorStatus.CONTENT_EMPTY);
                } else {
                    updateFooterState(hasNextPage ? LoadStatus.LOADING : LoadStatus.NO_MORE);
                }
                break;
            case LOAD_MORE:
                swipeRefresh.setEnabled(true);
                recyclerView.setLoading(false);
                updateFooterState(hasNextPage ? LoadStatus.LOADING : LoadStatus.NO_MORE);
                break;
            case REFRESH:
                recyclerView.setLoading(false);
                swipeRefresh.setRefreshing(false);
                if (assignments.size() < 1) {
                    showErrorState(ErrorStatus.CONTENT_EMPTY);
                } else {
                    updateFooterState(hasNextPage ? LoadStatus.LOADING : LoadStatus.NO_MORE);
                }
                break;
        }
    }

    private void openUserProfile(int userId) {
        // A user who isn't logged in gets the login flow instead, and the profile isn't opened
        // afterwards; if no navigator is registered, nothing happens.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            PersonNavigator provider = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (provider != null) {
                // The user id and the constant 13 are passed to the navigator unchanged.
                provider.openLongInt(this, userId, 13);
            }
        } else {
            ensureLogin();
        }
    }

    private void ensureLogin() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(CompleteAssignmentListActivity.this, false, null);
        }
    }

    private void updateFooterState(LoadStatus type) {
        // Returns when the footer was never inflated, such as when the list view was missing in
        // initRecyclerView.
        if (loadingBar == null || loadingAnimation == null || noMoreImage == null || retryView == null) {
            return;
        }

        // Each branch sets all footer parts, so exactly one of spinner, retry and no-more is
        // visible; the empty container is always hidden here.
        if (type == LoadStatus.LOADING) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            noMoreImage.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
        } else if (type == LoadStatus.RETRY) {
            loadingBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImage.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else if (type == LoadStatus.NO_MORE) {
            loadingBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImage.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every part of the panel first, then shows only those that get non-empty text or a
     * valid image, so parts from an earlier panel don't stay visible.
     */
    private void showErrorState(ErrorStatus errorStatus) {
        swipeRefresh.setVisibility(View.GONE);
        anonymityContentText.setVisibility(View.GONE);
        anonymityButton.setVisibility(View.GONE);
        subcontentText.setVisibility(View.GONE);
        anonymityImage.setVisibility(View.GONE);

        // -1 means no image. The local subcontentText shadows the field, which is why the field is
        // reached through this below.
        int imageResId = -1;
        String contentText = "", buttonText = "", subcontentText = "";
        ErrorStatus tag = null;
        switch (errorStatus) {
            case NET_WORK_ERROR:
                imageResId = R.drawable.cc_pubres_connect_fail;
                contentText = getResources().getString(R.string.cc_group_space_network_error_tip);
                buttonText = getResources().getString(R.string.cc_pubres_failed_refresh);
                tag = ErrorStatus.NET_WORK_ERROR;
                break;
            case ARTICLE_NO_EXIST:
            case ARTICLE_DELETE:
                imageResId = R.drawable.cc_group_space_subscribe_empty;
                contentText = errorStatus == ErrorStatus.ARTICLE_NO_EXIST ? getResources().getString(R.string.cc_group_space_post_error_no_exits)
                        : getResources().getString(R.string.cc_group_space_post_error_article_delete);
                break;
            case ARTICLE_NO_PASS:
                imageResId = R.drawable.cc_group_space_no_permissions;
                contentText = getResources().getString(R.string.cc_group_space_post_error_article_no_pass);
                break;
            case ARTICLE_GROUP_DISMISS:
                imageResId = R.drawable.cc_group_space_subscribe_empty;
                contentText = getResources().getString(R.string.cc_group_space_post_error_content_no_read);
                subcontentText = getResources().getString(R.string.cc_group_space_post_error_group_dismiss);
                break;
            case CONTENT_EMPTY:
                imageResId = R.drawable.cc_group_space_invalid_name;
                // The empty text depends on the active filter, so an empty filtered result reads
                // differently from no completions at all.
                switch (evaluateFilter) {
                    case ALL:
                        contentText = getResources().getString(R.string.cc_group_space_assignment_detail_empty_text);
                        break;
                    case YES:
                        contentText = getResources().getString(R.string.cc_group_space_assignment_detail_empty_text_2);
                        break;
                    case NO:
                        contentText = getResources().getString(R.string.cc_group_space_assignment_detail_empty_text_3);
                        break;
                    default:
                        contentText = getResources().getString(R.string.cc_group_space_assignment_detail_empty_text);
                }
                break;

        }

        if (!contentText.isEmpty()) {
            anonymityContentText.setVisibility(View.VISIBLE);
            anonymityContentText.setText(contentText);
        }
        if (!buttonText.isEmpty()) {
            anonymityButton.setVisibility(View.VISIBLE);
            anonymityButton.setText(buttonText);
            // The tag tells onClick which action the button stands for.
            anonymityButton.setTag(tag);
        }

        if (!subcontentText.isEmpty()) {
            this.subcontentText.setVisibility(View.VISIBLE);
            this.subcontentText.setText(subcontentText);
        }

        if (imageResId != -1) {
            anonymityImage.setVisibility(View.VISIBLE);
            anonymityImage.setImageDrawable(getResources().getDrawable(imageResId));
        }

        anonymityContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at the first page but keeps the list visible until the
        // response replaces it.
        offset = 0;
        loadAssignments(RequestStatus.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page at the current offset.
        loadAssignments(RequestStatus.LOAD_MORE);
    }

    @Override
    public void onAuatarAndNameClick(View v) {
        // The position is stored under a keyed tag; the cast assumes the adapter set an Integer
        // there.
        int position = (Integer) v.getTag(R.id.cc_group_space_detail_image_tag);
        if (position < assignments.size()) {
            openUserProfile(assignments.get(position).getCreatedUserId());
        }
    }

    @Override
    public void onCheckClick(View v) {
        int position = (Integer) v.getTag();
        // Positions at or beyond the current list size are ignored.
        if (position < assignments.size()) {
            ArticleEditRouter navigator = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
            // Opens the reply screen for this thread and the chosen assignment, passing the
            // assignment id as a string.
            navigator.openAssignmentReply(CompleteAssignmentListActivity.this, threadId, String.valueOf(assignments.get(position).getId()), false);
        }

    }

    /**
     * NORMAL uses the full-screen loading view, REFRESH the swipe spinner and LOAD_MORE the
     * footer; the kind also decides whether the list is cleared.
     */
    enum RequestStatus {
        NORMAL, LOAD_MORE, REFRESH
    }

    /**
     * States of the list footer that updateFooterState shows.
     */
    enum LoadStatus {
        NO_MORE, RETRY, LOADING
    }

    /**
     * Each value selects one full-screen panel in showErrorState; only NET_WORK_ERROR gets a
     * button.
     */
    enum ErrorStatus {
        NET_WORK_ERROR, ARTICLE_DELETE, ARTICLE_NO_EXIST, ARTICLE_NO_PASS, ARTICLE_GROUP_DISMISS, CONTENT_EMPTY
    }

    /**
     * value is the sort field sent with a request: NORMAL and all CATE_TIME orders send 1, and the
     * UPDATE_TIME orders send 2. Direction goes separately through the asc flag.
     */
    public enum OrderByEmum {
        NORMAL(1, R.string.cc_group_space_complete_assignment_sort_normal),
        CATE_TIME(1, R.string.cc_group_space_complete_assignment_sort_time),
        CATE_TIME_ASC(1, R.string.cc_group_space_complete_assignment_sort_push_asc),
        CATE_TIME_DESC(1, R.string.cc_group_space_complete_assignment_sort_push_desc),
        UPDATE_TIME_ASC(2, R.string.cc_group_space_complete_assignment_sort_update_asc),
        UPDATE_TIME_DESC(2, R.string.cc_group_space_complete_assignment_sort_update_desc);
        int value, nameResId;

        OrderByEmum(int value, int nameResId) {
            this.value = value;
            this.nameResId = nameResId;
        }

        public int getValue() {
            return this.value;
        }

        int getNameResId() {
            return nameResId;
        }
    }

    /**
     * value is the filter sent with each request, and nameResId labels the dialog entry that
     * showFilterDialog matches against.
     */
    public enum EvaluateFilterEmum {
        ALL(1, R.string.cc_group_space_complete_assignment_evaluate_all_status_text),
        YES(2, R.string.cc_group_space_complete_assignment_evaluate_status_text),
        NO(3, R.string.cc_group_space_complete_assignment_evaluate_no_status_text);
        int value, nameResId;

        EvaluateFilterEmum(int value, int nameResId) {
            this.value = value;
            this.nameResId = nameResId;
        }

        public int getValue() {
            return this.value;
        }

        int getNameResId() {
            return nameResId;
        }
    }


}
