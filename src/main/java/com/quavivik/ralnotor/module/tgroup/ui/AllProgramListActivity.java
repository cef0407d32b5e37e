/*
 * Shows one group's programs in a vertical list that always ends in a footer row, and pages them
 * in from the cache repository. Every list request goes through the Handler: MSG_REFRESH reloads
 * from offset 0 behind a full-screen loading view, and MSG_LOAD_MORE appends the page that starts
 * at the current item count. The activity and the adapter share the programItems list, so each
 * change to it is followed by a notify call. requestGeneration lets an append result that arrives
 * after a newer refresh be dropped. Observer notifications either trigger a refresh for this group
 * or patch study progress on the matching row in place.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CenteredImageSpan;
import com.quavivik.ralnotor.widget.RecycleDivider;
import com.quavivik.ralnotor.widget.StarRatingBar;

import java.lang.ref.WeakReference;
import org.aspectj.lang.JoinPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.CollectionUtils;
import app.core.CounterBroadcaster;
import app.core.DensityUtils;
import app.core.ExecutorManager;
import app.core.GroupServiceImpl;
import app.core.ImageLoader2;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.NumberFormatUtils;
import app.core.ObservableCounter;
import app.core.ObserverWrappers;
import app.core.PreferenceStore;
import app.core.BoardService;
import app.core.GroupStatusRepository;
import app.core.ResultCallback;
import app.core.RxSchedulers;
import app.core.ScreenUtils;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;

public class AllProgramListActivity extends AbstractActivity implements View.OnClickListener, Observer {

    private static final String TAG = AllProgramListActivity.class.getSimpleName();
    /**
     * Message codes that ActivityHandler dispatches to requestProgramList and loadNextPage.
     */
    private static final int MSG_REFRESH = 0;
    private static final int MSG_LOAD_MORE = 1;
    private static final int PAGE_SIZE = 5;

    private ImageView sortButton;
    private View refreshButton;
    private View loadingView;
    private Handler handler;
    private TextView countText;
    private RecyclerView recyclerView;
    private View errorPage;
    /**
     * Set both by setLoading during a full refresh and by loadNextPage during an append. While
     * true, scrolling does not start another load and the footer shows LOADING.
     */
    private boolean isLoadingMore;
    /**
     * Set when an append fails and cleared when the next append starts. The footer shows RETRY
     * while it is true, and onLoadRetry only sends a request in that state.
     */
    private boolean loadMoreFailed;
    ProgramListAdapter adapter;
    /**
     * Read from a long extra and narrowed to int. It is -1 when the extra is absent.
     */
    private int groupId;
    private int videoCount;
    /**
     * This same instance is handed to the adapter. It is only cleared or appended to, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<GroupProgramListItemVo> programItems;
    /**
     * The latest page response. Its isNextPage flag decides whether loadNextPage does anything,
     * and each successful append replaces it with the newest page.
     */
    private GroupProgramListVo programListVo;
    private View emptyPage;
    /**
     * Adapter position of the last visible row, refreshed on every scroll. The footer sits at
     * position programItems.size(), so equality means the footer is on screen.
     */
    private int lastVisibleItem;
    private LinearLayoutManager layoutManager;
    /**
     * Sent as sort value 1 when true and 0 when false on every list request.
     */
    private boolean sortAscending = false;
    /**
     * Incremented by each full refresh. An append callback compares it with the value it captured
     * and ignores its result if they differ.
     */
    private int requestGeneration;

    /**
     * Holds the queryMoreVisible subscription so onDestroy can stop its delivery.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_all_program_list);
        // If no extra is present the default -1 survives the cast, and every request is then made
        // for group -1.
        groupId = (int) getIntent().getLongExtra("extra_subject_id", -1);
        // The handler must exist before any click or scroll listener, or the initial request, can
        // post messages.
        handler = new ActivityHandler(this);
        // The list setup creates the adapter, so it runs before the subscription below whose
        // callback updates the adapter.
        initRecyclerView();
        initViews();

        // Works out on a pool thread whether the more button should appear on replay rows, then
        // applies the answer on the main thread and redraws every row.
        disposables.add(GroupStatusRepository.INSTANCE.queryMoreVisible(groupId, false).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean showAction) throws Exception {
                        // The answer can arrive late, so it is skipped once the activity is
                        // finishing.
                        if (adapter != null && !isFinishing()) {
                            adapter.setShowAction(showAction);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));

        // Posted rather than called, so the first load runs on the main looper after onCreate has
        // returned.
        handler.sendEmptyMessage(MSG_REFRESH);

        // Both subjects notify update(), which tells them apart by type. The matching
        // deleteObserver calls are in onDestroy.
        ServiceLocator.getInstance().getTaskRepository().getLiveState().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getStudyRecordSubject().addObserver(this);
    }

    /** The body of onCreate, reached through AllProgramListActivityBundleCall. */
    public static void onCreateWoven(AllProgramListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The target of the advised setContentView call (AllProgramListActivityDispatchCall). */
    public static void setContentViewWoven(AllProgramListActivity caller, AllProgramListActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.refresh) {
            handler.sendEmptyMessage(MSG_REFRESH);

        } else if (i == R.id.menu_back) {
            finish();

        } else if (i == R.id.btn_sort) {
            // Flips the order, mirrors it in the button's selected state and reloads from offset 0
            // with the new sort value.
            sortAscending = !sortAscending;
            sortButton.setSelected(sortAscending);
            handler.sendEmptyMessage(MSG_REFRESH);

        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_recycle_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A 1px divider with 15dp left and 17dp right margins, with the dp values converted to
        // pixels for this screen.
        RecycleDivider divicer = new RecycleDivider(new ColorDrawable(getResources().getColor(R.color
                .live_list_divider)), 1);
        divicer.setMargin(DensityUtils.dp2px(this, 15f), 0, DensityUtils.dp2px(this, 17f), 0);
        divicer.setHeight(1);
        recyclerView.addItemDecoration(divicer);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Created before the adapter so both can hold the same list.
        programItems = new ArrayList<GroupProgramListItemVo>();
        adapter = new ProgramListAdapter(this, this.programItems, new ProgramItemListener() {

            @Override
            public void onItemClicked(final int position, final GroupProgramListItemVo item) {
                if (item != null) {

                    String itemId = String.valueOf(item.getVideoId());
                    // A live row (status 10) opens the group screen. Any other status logs a
                    // counted event whose count is the study time times 1000, cut to an int; a
                    // study time of 2 gives 2000.
                    if (item.getLiveStatus() == 10) {
                        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                        if (navigator != null) {
                            navigator.openGroup(AllProgramListActivity.this, groupId);
                        }
                    } else {
                        AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                        if (tracker != null) {
                            int duration = (int) (item.getStudyTime() * 1000);
                            tracker.onCustomEventWithCount(AllProgramListActivity.this, itemId, null, duration);
                            BIReportBuilder.create()
                                    .initEvent(AllProgramListActivity.this, "undefined_contentId_verify_AllProgramListActivity")
                                    .addParam("contentId", itemId)
                                    .sendEvent();

                        }
                    }
                    // Both reports run for every non-null item, whichever branch was taken above.
                    reportProgramClick(item);
                    reportProgramOpen(position, item);
                }
            }

            @Override
            public void onLoadRetry() {
                // The footer's retry listener is always set, so this check makes a tap do nothing
                // unless the last append failed.
                if (loadMoreFailed) {
                    handler.sendEmptyMessage(MSG_LOAD_MORE);
                }
            }

            @Override
            public void onMoreClicked(final GroupProgramListItemVo item) {
                // The dialog has two entries: index 0 removes the program from the board or adds
                // it to the board, and index 1 is cancel.
                BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
                List<String> items = new ArrayList<>();
                // Captured when the dialog opens, so the chosen action follows the state at that
                // moment, not any change made while the dialog is shown.
                final boolean inBoard = item.isInBoard();
                if (inBoard) {
                    items.add(getString(R.string.live_board_remove));
                } else {
                    items.add(getString(R.string.live_board_add));
                }
                items.add(getString(R.string.live_board_cancel));
                builder.setContext(AllProgramListActivity.this)
                        .setItems(items)
                        .setLineHeight(1)
                        .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Index 1 is the cancel entry.
                                if (position == 1) {
                                    return;
                                }
                                if (inBoard) {
                                    BoardService service =  ServiceRegistry.getInstance().get(BoardService.class);
                                    // Passes board type 1, the group and the video id as a string.
                                    // A true result from the callback clears the local flag and
                                    // redraws the list.
                                    service.removeFromBoard(AllProgramListActivity.this, 1, groupId, String.valueOf(item.getVideoId()), item.getVideoName(), new Function1<Boolean, Unit>() {

                                        @Override
                                        public Unit invoke(Boolean aBoolean) {
                                            if (aBoolean) {
                                                item.setInBoard(false);
                                                adapter.notifyDataSetChanged();
                                            }
                                            return null;
                                        }

                                    });

                                } else {
                                    BoardService service =  ServiceRegistry.getInstance().get(BoardService.class);
                                    // Mirrors the remove branch: a true result sets the local flag
                                    // and redraws, so the next dialog offers removal.
                                    service.addToBoard(AllProgramListActivity.this, 1, groupId, String.valueOf(item.getVideoId()), item.getVideoName(), new Function1<Boolean, Unit>() {

                                        @Override
                                        public Unit invoke(Boolean aBoolean) {
                                            if (aBoolean) {
                                                item.setInBoard(true);
                                                adapter.notifyDataSetChanged();
                                            }
                                            return null;
                                        }

                                    });
                                }
                            }
                        });
                builder.build().show();
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged");
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page when scrolling stops with the footer as the last visible
                // row and no load running. With 20 items the footer is position 20, so
                // lastVisibleItem must be 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == programItems.size() && !isLoadingMore) {
                    handler.sendEmptyMessage(MSG_LOAD_MORE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.debug(TAG, "onScrolled");
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll event. The idle check above reads this value rather
                // than querying the layout again.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Logger.debug(TAG, "mLastVisibleItem:" + lastVisibleItem);
            }

        });
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.all_count);
        sortButton = (ImageView) findViewById(R.id.btn_sort);
        loadingView = findViewById(R.id.program_list_loading_dialog);
        errorPage = findViewById(R.id.error_page);
        emptyPage = findViewById(R.id.empty_page);
        refreshButton = findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        findViewById(R.id.menu_back).setOnClickListener(this);
    }


    /**
     * Reports only statuses 0 (preview), 10 (live) and 11 (replay); other statuses send nothing.
     * groupStatus is 1 only when the cached activity state is 1, and it becomes the live or not
     * live type on preview and replay clicks.
     */
    private void reportProgramClick(GroupProgramListItemVo item) {
        int groupStatus = 0;
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(this.groupId));
        if (activityInfo != null) {
            groupStatus = (activityInfo.getActivityState() == 1 ? 1 : 0);
        }
        if (item.getLiveStatus() == 0) {
            //进入预告
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("groupid", groupId);
            params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
            params.put("programid", item.getVideoId());
            params.put("type", groupStatus != 0 ? "live" : "not live");
            BIReportHelper.reportEvent(this, "Click_ProgramListNextProgram", params);
        } else if (item.getLiveStatus() == 10) {
            //进入直播
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("groupid", groupId);
            params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
            params.put("programid", item.getVideoId());
            BIReportHelper.reportEvent(this, "Click_ProgramListLive", params);
        } else if (item.getLiveStatus() == 11) {
            //进入回放
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("groupid", groupId);
            params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
            params.put("programid", item.getVideoId());
            params.put("type", groupStatus != 0 ? "live" : "not live");
            BIReportHelper.reportEvent(this, "Click_ProgramListReplay", params);
        }
    }


    /**
     * The type is annouce, live or review for statuses 0, 10 and 11, and an empty string for any
     * other status. num is the 1-based row, so the first row reports 1.
     */
    private void reportProgramOpen(int position, GroupProgramListItemVo item) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        params.put("source", "android");
        params.put("programid", item.getVideoId());
        // menuid carries the same video id as programid.
        params.put("menuid", item != null ? item.getVideoId() : "");
        String type = "";

        if (item.getLiveStatus() == 0) {
            type = "annouce";
        } else if (item.getLiveStatus() == 10) {
            type = "live";
        } else if (item.getLiveStatus() == 11) {
            type = "review";
        }

        params.put("type", type);
        params.put("num", position + 1);
        params.put("module", "ingroup");
        BIReportHelper.reportEvent(this, "program_openProgramList", params);

    }

    /**
     * Switches between the list and the full-screen loading view. Because it also sets
     * isLoadingMore, a refresh in progress blocks scroll-triggered appends and shows the footer as
     * LOADING.
     */
    public void setLoading(final boolean loading) {
        isLoadingMore = loading;
        if (loading) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void requestProgramList() {
        // Incremented before the request, so any append still in flight discards its result when
        // it returns.
        requestGeneration++;
        setLoading(true);
        ResultCallback<GroupProgramListVo> listener = new ResultCallback<GroupProgramListVo>() {

            @Override
            public void onSuccess(GroupProgramListVo result) {
                Logger.debug(TAG, "requestGroupProgramList onSuccess");
                setLoading(false);
                // A null result only hides the loading view and leaves the previous rows as they
                // were.
                if (result != null) {
                    programListVo = result;
                    // Replaces the rows rather than appending, because a refresh always starts
                    // again at offset 0.
                    programItems.clear();
                    programItems.addAll(programListVo.getItems());
                    videoCount = programListVo.getVideoCount();
                    // The total comes from the response's video count, not the number of rows
                    // loaded, and is formatted through formatWanCount.
                    countText.setText(getResources().getString(R.string.live_all_program, NumberFormatUtils.formatWanCount(AllProgramListActivity.this, videoCount)));
                    adapter.notifyDataSetChanged();
                    errorPage.setVisibility(View.GONE);
                    // An empty first page shows the empty page in place of the list. The error
                    // page is hidden in either case.
                    if (programItems.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyPage.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyPage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Integer resId, String message) {
                Logger.debug(TAG, "onFailure:" + message);
                setLoading(false);
                // The earlier rows stay in programItems but are hidden behind the error page, and
                // the refresh button can request again.
                recyclerView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            }
        };
        // Arguments: token, group, 20 rows, offset 0, and sort value 1 or 0.
        ServiceLocator.getInstance().getCacheRepository().loadGroupPrograms(getAccessToken(), groupId, 20, 0, sortAscending ? 1 : 0, ObserverWrappers.adaptResultListener(listener));
    }

    /**
     * Returns an empty token when nobody is logged in, so the request is still made without a
     * session.
     */
    private String getAccessToken() {
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        return accessToken;
    }

    private void loadNextPage() {
        // When the last response says there is no next page nothing happens; isLoadingMore stays
        // false and the footer keeps showing NO_MORE.
        if (programListVo.isNextPage() == true) {
            Logger.debug(TAG, "loadNextPageData");
            isLoadingMore = true;
            loadMoreFailed = false;
            // Redraws at once so the footer switches to LOADING before the request goes out.
            adapter.notifyDataSetChanged();
            // The offset is the number of rows already held. After a first page of 20 rows, this
            // asks for rows from 20 on.
            int start = programItems.size();
            // Captured so that a refresh started while this request is in flight makes the result
            // below stale.
            final int generation = requestGeneration;
            ResultCallback<GroupProgramListVo> listener = new ResultCallback<GroupProgramListVo>() {
                @Override
                public void onSuccess(GroupProgramListVo result) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    isLoadingMore = false;
                    if (result != null) {
                        programListVo = result;
                        // Appends the new page and keeps it as programListVo, so the next
                        // isNextPage check reads the newest page.
                        programItems.addAll(programListVo.getItems());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Integer resId, String message) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    isLoadingMore = false;
                    // Shows RETRY in the footer; a tap then sends MSG_LOAD_MORE through
                    // onLoadRetry.
                    loadMoreFailed = true;
                    adapter.notifyDataSetChanged();
                }
            };
            ServiceLocator.getInstance().getCacheRepository().loadGroupPrograms(getAccessToken(), groupId, 20, start,sortAscending ? 1 : 0, ObserverWrappers.adaptResultListener(listener));
        }
    }

    /**
     * Reads the caller's identity from the cached group info. It returns 255 when either the group
     * info or its user is missing.
     */
    private int getUserIdentity(long subjectId) {
        GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo(subjectId);
        UserInfo me = null;
        if (groupSelfInfo != null) {
            me = groupSelfInfo.getUser();
        }
        return me != null ? (int) me.getIdentity() : 255;
    }

    private boolean isGroupMember(final long groupId) {
        int identity = getUserIdentity(groupId);
        // Identities 0 to 4 count as membership. The 255 fallback and any other value do not.
        return identity == 2 || identity == 1 || identity == 4 || identity == 3 || identity == 0;
    }


    @Override
    public void update(final Observable observable, final Object o) {
        // Notifications that arrive after finish() are dropped before any UI work is queued.
        if (isFinishing()) {
            return;
        }
        // The list and adapter are touched only inside runOnUiThread, so all row changes happen on
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observable instanceof CounterBroadcaster) {
                    // The payload is cast to TGroupProgramNotify without a type check. Only a
                    // notice for this group triggers a refresh.
                    TGroupProgramNotify text = (TGroupProgramNotify) o;
                    if (text.getGroupId() == AllProgramListActivity.this.groupId) {
                        AllProgramListActivity.this.handler.sendEmptyMessage(MSG_REFRESH);
                    }
                } else if (observable instanceof ObservableCounter) {
                    // The counter's value is the message type, and the payload carries the data
                    // for that type.
                    int msgType = ((ObservableCounter) observable).getValue();
                    // 8: study progress of a program changed
                    if (msgType == 8 && o != null) {
                        StudyRecordVo vo = o instanceof StudyRecordVo ? (StudyRecordVo) o : null;
                        if (vo == null) {
                            return;
                        }
                        if (vo.getGroupId() != groupId) {
                            return;
                        }
                        if (CollectionUtils.isEmpty(programItems)) {
                            return;
                        }
                        // Only the first row whose video id matches the content id is changed. The
                        // loop then stops after one redraw.
                        for (GroupProgramListItemVo itemVo : programItems) {
                            if (vo.getContentId() == itemVo.getVideoId()) {
                                itemVo.setStudyTime(vo.getStudyTime());
                                itemVo.setContentDuration(vo.getContentDuration());
                                // Completion needs a positive duration and an exact match. With a
                                // duration of 600, a study time of 600 marks the row complete and
                                // 599 does not. The flag is never cleared here.
                                if (vo.getContentDuration() > 0 && vo.getStudyTime() == vo.getContentDuration()) {
                                    itemVo.setStudyCompleted(true);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending queryMoreVisible delivery, and removing the observers stops
        // update() calls on this dead activity.
        super.onDestroy();
        disposables.dispose();
        ServiceLocator.getInstance().getTaskRepository().getLiveState().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getStudyRecordSubject().deleteObserver(this);
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive. A message that arrives
     * after the activity is collected is dropped, and the cast assumes the activity is an
     * AllProgramListActivity.
     */
    static class ActivityHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AllProgramListActivity activity = (AllProgramListActivity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        activity.requestProgramList();
                        break;
                    case MSG_LOAD_MORE:
                        activity.loadNextPage();
                        break;
                }
            }
        }
    }


    /**
     * Callbacks the adapter uses to hand row taps, footer retries and more-button taps back to the
     * activity.
     */
    interface ProgramItemListener {
        void onItemClicked(int position, GroupProgramListItemVo item);

        void onLoadRetry();

        void onMoreClicked(GroupProgramListItemVo item);
    }

    /**
     * Positions 0 to size-1 are program rows and position size is the footer. Rows read
     * isLoadingMore, loadMoreFailed and groupId straight from the activity.
     */
    class ProgramListAdapter extends RecyclerView.Adapter {

        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_FOOTER = 1;

        private Context context;
        /**
         * The constructor replaces this empty list with the list it is given.
         */
        private List<GroupProgramListItemVo> items = new ArrayList<>();
        private ProgramItemListener listener;
        /**
         * Set from the queryMoreVisible result. It only takes effect on the next bind.
         */
        private boolean showAction;

        public ProgramListAdapter(Context context, List<GroupProgramListItemVo> items, ProgramItemListener listener) {
            this.items = items;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view;
            if (viewType == VIEW_TYPE_ITEM) {
                // Inflated without a parent.
                view = View.inflate(context, R.layout.live_pop_program_item, null);
                return new ProgramViewHolder(view);

            } else {
                view = View.inflate(context, R.layout.live_item_all_program_list_footer, null);
                return new FooterViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (position < items.size()) {
                final GroupProgramListItemVo item = items.get(position);
                ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
                // Reset on every bind because recycled holders keep the last state. Only replay
                // rows can make the button visible again.
                viewHolder.moreButton.setVisibility(View.INVISIBLE);
                if (item != null) {
                    // Cover loading needs both a request manager and a builder for this context;
                    // without them the default course icon is shown. Images are center-cropped,
                    // then rounded 6dp on all corners and cached on disk.
                    if (ImageLoader2.Companion.getImageRequestManager() != null && ImageLoader2.Companion.getImageRequestManager().getRequestBuilder(context) != null) {
                        ImageLoader2.Companion.getImageRequestManager().getRequestBuilder(context)
                                .load(item.getCoverUrl())
                                .apply((new RequestOptions()
                                        .transforms(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(ScreenUtils.dpToPx(context, 6), 0, RoundedCornersTransformation.CornerType.ALL)}))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.cc_core_default_icon_course)
                                        .error(R.drawable.cc_core_default_icon_course))
                                .into(viewHolder.coverImage);
                    } else {
                        viewHolder.coverImage.setImageResource(R.drawable.cc_core_default_icon_course);
                    }

                    setTitleWithTag(viewHolder.nameText, item.getVideoName(), item);
                    UserInfoVo user = item.getUserInfo();
                    if (user != null) {
                        // Shows the nickname, or the user name when the nickname is empty. The
                        // text is blanked when there is no user.
                        viewHolder.ownerText.setText(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
                    } else {
                        viewHolder.ownerText.setText("");
                    }
                    // Stays 0 except in the replay branch for members. The title color below reads
                    // it as well.
                    int progress = 0;
                    // Preview rows get the forecast tag. Their time text is built from the
                    // forecast dates, or from the live dates when no forecast start is set.
                    if (0 == item.getLiveStatus()) {
                        viewHolder.stateImage.setVisibility(View.VISIBLE);
                        viewHolder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_core_icon_item_tag_forecast));
                        String time = "";
                        if (!TextUtils.isEmpty(item.getForecastStartDate())) {
                            time = 11 == item.getLiveStatus() ?
                                    TimeFormatter.formatStartDate(item.getForecastStartDate())
                                    : TimeFormatter.formatDateRange(PreferenceStore.getInstance().getCurrentLocalTime(), item.getForecastStartDate(), item.getForecastEndDate());
                        } else if (!TextUtils.isEmpty(item.getLiveStartDate())) {
                            time = 11 == item.getLiveStatus() ?
                                    TimeFormatter.formatStartDate(item.getLiveStartDate())
                                    : TimeFormatter.formatDateRange(PreferenceStore.getInstance().getCurrentLocalTime(), item.getLiveStartDate(), item.getLiveEndDate());
                        }
                        viewHolder.timeText.setText(time);
                        viewHolder.ratingBar.setVisibility(View.GONE);
                    } else if (10 == item.getLiveStatus()) {
                        viewHolder.stateImage.setVisibility(View.VISIBLE);
                        viewHolder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_core_icon_item_tag_live));

                        viewHolder.timeText.setText(String.format(getString(R.string.live_join_number), NumberFormatUtils.formatWanCount(context, item.getLiveCount())));

                        viewHolder.ratingBar.setVisibility(View.GONE);
                    } else if (11 == item.getLiveStatus()) {
                        viewHolder.stateImage.setVisibility(View.GONE);

                        String playCount = String.format(getString(R.string.live_program_play_count_format), NumberFormatUtils.formatWanCount(context, item.getPlayCount()));
                        String studyText = "";
                        if (isGroupMember(groupId)) {
                            if (item.getContentDuration() > 0) {
                                // Progress is a whole percent; a study time of 45 against a
                                // duration of 60 gives 75. A zero duration leaves it at 0.
                                progress = (int) (item.getStudyTime() * 100 / item.getContentDuration());
                            }
                            // Order of precedence: the completed text, then the percent text, then
                            // the plain study label when both values are zero. With progress 0 and
                            // nonzero values no note is added.
                            if (item.isStudyCompleted()) {
                                studyText = context.getResources().getString(R.string.live_program_study_completed);
                            } else if (progress > 0) {
                                studyText = String.format(context.getResources().getString(R.string.live_program_study_format), String.valueOf(progress)) + context.getResources().getString(R.string.live_program_study_rate);
                            } else if (item.getStudyTime() == 0 && item.getContentDuration() == 0) {
                                studyText = context.getResources().getString(R.string.live_program_study);
                            }
                        }

                        String timeText = playCount;
                        if (!TextUtils.isEmpty(studyText)) {
                            // Joins the two parts as play count, a bar, then the study note; with
                            // no note the play count stands alone.
                            timeText = String.format("%1$s | %2$s", playCount, studyText);
                        }

                        Logger.debug("CustomAdapter", "study     :: " + studyText);
                        Logger.debug("CustomAdapter", "playCount :: " + playCount);

                        viewHolder.timeText.setText(timeText);
                        viewHolder.ratingBar.setVisibility(View.GONE);
                        // The listener is set on every bind, but the button can only be seen when
                        // showAction is true.
                        viewHolder.moreButton.setVisibility(showAction ? View.VISIBLE : View.INVISIBLE);
                        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onMoreClicked(item);
                                }
                            }
                        });
                    } else {
                        viewHolder.stateImage.setVisibility(View.GONE);
                        viewHolder.ratingBar.setVisibility(View.GONE);
                    }
                    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Passes the position this row was bound at.
                                listener.onItemClicked(position, item);
                            }
                        }
                    });

                    // Members whose progress is 90 or more, or whose row is flagged complete, get
                    // the time-text color on the title. For example, 54 of 60 gives 90 and
                    // qualifies.
                    boolean studyCompleted = progress >= 90 || item.isStudyCompleted();
                    boolean canStudy = isGroupMember(groupId) && studyCompleted;
                    viewHolder.nameText.setTextColor(canStudy ? context.getResources().getColor(R.color.live_program_time_text_color) : context.getResources().getColor(R.color.live_program_title_color));
                }

            } else {
                // The footer shows LOADING while a load runs, RETRY after a failed append, and
                // NO_MORE otherwise.
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                if (isLoadingMore) {
                    viewHolder.footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.LOADING);
                } else {
                    if (loadMoreFailed) {
                        viewHolder.footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.RETRY);
                    } else {
                        viewHolder.footerView.setFooterStatus(LoadMoreFooterView.LoadStatus.NO_MORE);
                    }
                }

                viewHolder.footerView.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        if (listener != null) {
                            listener.onLoadRetry();
                        }
                    }
                });
            }
        }

        /**
         * For a public replay in a group whose charge flag is 1, the first character of a
         * two-character prefix is covered by an image tag. Every other row shows the title
         * unchanged.
         */
        private void setTitleWithTag(TextView textView, String title, GroupProgramListItemVo item) {
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
            boolean chargeGroup = groupVo != null && groupVo.isCharge() == 1;
            if (item.isPublic() && item.getLiveStatus() == 11 && chargeGroup) {
                SpannableString spannableString = new SpannableString("c " + title);
                CenteredImageSpan centeredImageSpan2 = new CenteredImageSpan(context, R.drawable.cc_pubres_content_tag_try_learn);
                spannableString.setSpan(centeredImageSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(title);
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, so the list has one row even when empty, and the scroll
            // check can match it.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < items.size()) {
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_FOOTER;
            }
        }

        /**
         * The caller must notify the adapter afterwards for visible rows to change.
         */
        public void setShowAction(boolean showAction) {
            this.showAction = showAction;
        }
    }

    /**
     * Finds each child view once when the holder is created, so binds don't search the layout
     * again.
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        ImageView stateImage;
        TextView nameText;
        TextView timeText;
        TextView ownerText;
        StarRatingBar ratingBar;
        ImageView moreButton;
        View rootView;

        public ProgramViewHolder(View view) {
            super(view);
            rootView = view;
            coverImage = (ImageView) view.findViewById(R.id.iv_program_image);
            stateImage = (ImageView) view
                    .findViewById(R.id.image_state);
            nameText = (TextView) view.findViewById(R.id.program_name);
            timeText = (TextView) view.findViewById(R.id.program_time);
            ownerText = (TextView) view.findViewById(R.id.program_owner_name);
            ratingBar = (StarRatingBar) view.findViewById(R.id.ratingStarBar);
            moreButton = (ImageView) view.findViewById(R.id.program_more);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        LoadMoreFooterView footerView;

        public FooterViewHolder(View view) {
            super(view);
            // The footer's LoadMoreFooterView, whose status and retry listener are set on each
            // bind.
            footerView = (LoadMoreFooterView) view.findViewById(R.id.load_more_footer_view);
        }
    }
}
