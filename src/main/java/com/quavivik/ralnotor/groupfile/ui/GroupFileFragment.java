/*
 * Shows a paged list of a group's files in a RecyclerView and keeps each row's download state in
 * step with the download manager. Each page is fetched through GroupFileApi inside an RxJava
 * Observable. The current user id is appended to every item's file path, then the downloader is
 * asked for matching downloads, which are attached to the items before the page is emitted on the
 * main thread to the inherited load handlers. Listeners for downloads, network changes, cleanup
 * and two java.util observables are registered in onCreate and removed in onDestroy, and they all
 * change the shared items list in place and then notify the adapter. Row actions open a download
 * screen or add the file to a board or remove it, and board change events that arrive through
 * update() set or clear the in-board flag on matching rows.
 */
package com.quavivik.ralnotor.groupfile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.bridge.service.group.group.data.BoardChangeAction;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.GroupFileResult;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.BIReportBuilder;
import app.core.BaseObservable;
import app.core.BoardChangeEvent;
import app.core.BoardItem;
import app.core.BoardService;
import app.core.Callback;
import app.core.ChangeCenter;
import app.core.DownloadCallbackAdapter;
import app.core.DownloadManager;
import app.core.ExecutorManager;
import app.core.FollowObservable;
import app.core.GroupFileApi;
import app.core.GroupFileListAdapter;
import app.core.GroupStatusRepository;
import app.core.ListenerManager;
import app.core.NetworkUtils;
import app.core.ObservableCounter;
import app.core.PrioritizedCleanupListener;
import app.core.PrioritizedNetworkListener;
import app.core.RemoteServiceCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as the adapter's row-action listener and as a java.util Observer of both the wallet dot
 * subject and ChangeCenter. It relies on the inherited AbsRecyclerViewFragment flow to call
 * requestData and to receive the results through handleLoadResult and handleLoadError.
 */
public class GroupFileFragment extends AbsRecyclerViewFragment implements
        GroupFileListAdapter.OnFileActionListener, Observer {

    /**
     * Found in initData. The load hooks below switch it on and off so that a pull gesture cannot
     * start a second load while one is running.
     */
    protected InterceptSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The same list object is handed to the adapter in createAdapter and returned from
     * getDataList. Download callbacks and board events change its entries in place, looked up by
     * index or by matching ids.
     */
    protected List<GroupFileItemVO> items = new ArrayList<>();
    private GroupFileListAdapter adapter;
    /**
     * Sent as the page size in every list request.
     */
    protected int pageSize = 20;
    /**
     * Read from the "business" intent extra, and -1 when that extra is absent. It keys both the
     * file-list request and the more-visible query.
     */
    protected long businessId;
    /**
     * Holds the number of items already loaded, which is passed to fetchPage as its page argument.
     * requestData resets it to 0 when it starts from the beginning.
     */
    private int offset = 0;
    /**
     * Collects the more-visible queries and the page fetches so that onDestroyView can drop their
     * pending callbacks together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Written by the error paths inside fetchPage and read by the error consumer, which passes
     * them to handleLoadError.
     */
    int errorCode;
    String errorMessage;
    /**
     * Receives the total file count, but only from a first page (offset 0) that contains items.
     */
    TotalCountListener countListener;

    /**
     * Reloads from scratch when the cleanup event fires: the cursor is reset, the first page is
     * requested and the more-visible flag is queried again.
     */
    private PrioritizedCleanupListener loginListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            setCursor(0);
            requestData(0);
            showLoadingView();
        }
    };

    /**
     * Posts its work to the UI thread because the callback may arrive on another thread. It
     * redraws the list only when the status becomes none, and it does nothing before the adapter
     * exists.
     */
    private PrioritizedNetworkListener networkListener = new PrioritizedNetworkListener(ListenerPriority.LOWEST) {
        @Override
        public void onNetworkStatusChanged(Context context, final NetworkStatus status) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && NetworkStatus.none.equals(status)) {
                        notifyDataChanged();
                    }
                }
            });
        }
    };

    /**
     * Matches each DownloadVo to a row by comparing its URL with the row's file path. That path
     * already carries the appended userId, so a download shows up only if its URL was built from
     * the same suffixed path.
     */
    private DownloadCallbackAdapter downloadListener = new DownloadCallbackAdapter() {

        @Override
        public void onProgress(DownloadVo downloadVo) {
            updateProgress(downloadVo);
        }

        @Override
        public void onStatusChanged(DownloadVo vo) {
            // If the row has no DownloadVo yet, the incoming one is attached. After that the row's
            // own object is updated field by field, so later progress comparisons in
            // updateProgress see the new values.
            int status = vo.getStatus();
            int pos = indexOfFilePath(vo.getUrl());
            if (pos == -1) {
                // No item found to match the URL specified
                return;
            }
            GroupFileItemVO item = items.get(pos);
            if (item.getDownloadVo() == null) {
                item.setDownloadVo(vo);
            }
            // Status codes 3 and 6 copy status, progress and per-size. Code 4 keeps the old
            // progress. Code 8 resets progress to 0. Code 5 only shows a toast and redraws. Any
            // other code is ignored and the row is not redrawn.
            switch (status) {
                case 3:
                    item.getDownloadVo().setStatus(3);
                    item.getDownloadVo().setProgress(vo.getProgress());
                    item.getDownloadVo().setDownloadPerSize(vo.getDownloadPerSize());
                    // The payload string lets the adapter re-bind just the download part of this
                    // one row instead of the whole row.
                    notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
                    break;

                case 4:
                    item.getDownloadVo().setStatus(4);
                    item.getDownloadVo().setDownloadPerSize(vo.getDownloadPerSize());
                    notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
                    break;

                case 5:
                    // Should remind users the error of downloading
                    if (isAdded()) {
                        if (!NetworkUtils.isNetworkConnected(getActivity())) {
                            ToastUtils.show(getContext(),
                                    getString(R.string.cc_group_file_download_net_error));
                        } else {
                            ToastUtils.show(getContext(),
                                    getString(R.string.cc_group_file_download_error));
                        }
                    }
                    notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
                    break;

                case 6:
                    item.getDownloadVo().setStatus(6);
                    item.getDownloadVo().setProgress(vo.getProgress());
                    item.getDownloadVo().setDownloadPerSize(vo.getDownloadPerSize());
                    notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
                    break;

                case 8:
                    item.getDownloadVo().setStatus(8);
                    item.getDownloadVo().setProgress(0);
                    item.getDownloadVo().setDownloadPerSize(vo.getDownloadPerSize());
                    notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
                    break;

                default:
                    break;
            }
        }

        // When the row already has a DownloadVo with different progress, its fields are
        // overwritten and its status is forced to 3. Otherwise, with no vo or with the same
        // progress, the incoming object replaces the row's vo. Example: the row is at 40 and an
        // event reports 55, so the row's fields change to status 3 and progress 55. A second event
        // at 55 swaps in the incoming object instead.
        public void updateProgress(DownloadVo downloadVo) {
            int pos = indexOfFilePath(downloadVo.getUrl());
            if (pos == -1) {
                // No item found to match the URL specified
                return;
            }
            GroupFileItemVO item = items.get(pos);
            if (item.getDownloadVo() != null
                    && item.getDownloadVo().getProgress() != downloadVo.getProgress()) {
                item.getDownloadVo().setStatus(3);
                item.getDownloadVo().setProgress(downloadVo.getProgress());
                item.getDownloadVo().setDownloadPerSize(downloadVo.getDownloadPerSize());
                notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
            }
            else {
                item.setDownloadVo(downloadVo);
                notifyItemRangeChangedWithPayload(pos, 1, "download_progress_update");
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The business id is read before any listener is registered, so every later callback
        // already sees it.
        businessId = getActivity().getIntent().getLongExtra("business", -1);
        startInitialLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every registration made in startInitialLoad. The listeners hold the fragment, so
        // each add needs this matching removal.
        setupViews();
    }

    /**
     * Must be set before the first page with items arrives, or that page's total count is missed.
     */
    public void setCountListener(TotalCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_group_file_fragment_group_file;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Also assigns the inherited loadingStatusLayout and recyclerView fields from rootView. The
     * same colour is passed twice, so the refresh spinner shows a single colour.
     */
    @Override
    protected void initData() {
        // 是要初始化一些需要用到context初始化的对象
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.group_file_layout_swipe_refresh);
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.grouu_file_status_view_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.group_file_recycler_view);

        int color = getResources().getColor(R.color.cc_group_file_app_color);
        swipeRefreshLayout.setColorSchemeColors(color, color);

    }

    @Override
    protected void onViewInitialized() {
        // Runs the more-visible query once the base class has built the views and the adapter.
        super.onViewInitialized();
        showLoadingView();
    }

    /**
     * Queries GroupStatusRepository on the fixed-pool scheduler for whether "more" is visible for
     * businessId, then applies the answer on the main thread. The whole list is redrawn. The
     * result is dropped if the adapter does not exist yet or the activity is finishing.
     */
    private void showLoadingView() {
        disposables.add(GroupStatusRepository.INSTANCE.queryMoreVisible(businessId, false)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (adapter != null && getActivity() != null && !getActivity().isFinishing()) {
                            adapter.setMoreVisible(aBoolean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is built around the shared items list, and this fragment receives its
        // onFileClick and onMoreClick calls.
        adapter = new GroupFileListAdapter(getActivity(), items);
        adapter.setItemListener(this);
        return adapter;
    }

    @Override
    protected List getDataList() {
        return items; // 返回整个数据集，用于更新UI
    }

    /**
     * A cursor of 0 means start over, so offset 0 is used. Any other cursor continues from the
     * current list size. Example: with 40 items loaded and a non-zero cursor, this calls
     * fetchPage(cursor, 40).
     */
    @Override
    protected void requestData(long cursor) {
        offset = items.size();
        if (cursor == 0) {
            offset = 0;
        }
        fetchPage(cursor, offset);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Listener registration
    ///////////////////////////////////////////////////////////////////////////
    private void startInitialLoad() {
        // Each of these five registrations has a matching removal in setupViews. This fragment is
        // added as an observer of two different observables, and update() tells them apart by
        // their type.
        DownloadManager.getInstance().addObserver(downloadListener);
        ListenerManager.getInstance().addNetworkListener(networkListener);
        ListenerManager.getInstance().addCleanupListener(loginListener);

        ServiceLocator.getInstance().getWalletRepository().getDotSubject().addObserver(this);
        ChangeCenter.INSTANCE.addObserver(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Clean up
    ///////////////////////////////////////////////////////////////////////////
    private void setupViews() {
        DownloadManager.getInstance().removeObserver(downloadListener);
        ListenerManager.getInstance().removeCleanupListener(loginListener);
        ListenerManager.getInstance().removeNetworkListener(networkListener);

        ServiceLocator.getInstance().getWalletRepository().getDotSubject().deleteObserver(this);
        ChangeCenter.INSTANCE.deleteObserver(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////
    private int indexOfFilePath(String filePath) {
        // Does a linear scan and returns the first row whose file path equals the given URL, or -1
        // if none matches. It runs on every progress event, so its cost grows with the number of
        // loaded rows.
        int size = items.size();
        int pos = -1;
        GroupFileItemVO item;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item.getFilePath().equals(filePath)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Returns a list of item related file path
     *
     * @return List of file path
     */
    private List<String> collectFilePaths(List<GroupFileItemVO> items) {
        // Returns null for null or empty input. Null items and items with empty paths are skipped,
        // so the result can be shorter than the input. The only caller has already rejected empty
        // input.
        if (items == null || items.size() == 0) {
            return null;
        }
        int size = items.size();
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            GroupFileItemVO itemVO = items.get(i);
            if (itemVO == null
                    || TextUtils.isEmpty(itemVO.getFilePath())) {
                continue;
            }
            filePaths.add(items.get(i).getFilePath());
        }
        return filePaths;
    }

    /**
     * Attach DownloadVo to related GroupFileItemVOs
     *
     * @param items
     * @param downloads
     */
    private void bindDownloads(List<GroupFileItemVO> items, List<DownloadVo> downloads) {
        // Gives each item the first download whose URL equals its file path. Items with no match
        // keep whatever vo they had. Nothing happens if either list is null or empty. The cost is
        // items times downloads.
        if (items == null || items.size() == 0
                || downloads == null || downloads.size() == 0) {
            return;
        }

        for (GroupFileItemVO item : items) {
            for (DownloadVo download : downloads) {
                if (!item.getFilePath().equals(download.getUrl())) {
                    continue;
                }
                item.setDownloadVo(download);
                break;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 钩子方法，供子类覆写
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onLoadFinished() {
        // 停止swipe动画的进行
        swipeRefreshLayout.setRefreshing(false);

        // 禁止刷新
        swipeRefreshLayout.setEnabled(false);

    }

    /**
     * Stops the spinner and allows pull-to-refresh again once data has arrived.
     */
    @Override
    protected void onDataLoaded() {
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void onLoadingStateChanged(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    protected void onInitExtras() {
        // Connects the pull gesture to the inherited refresh().
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data loading methods
    ///////////////////////////////////////////////////////////////////////////


    private void fetchDownloadStatus(final List<GroupFileItemVO> items,
                                     final Callback<List<GroupFileItemVO>> callback) {
        // Returns without calling the callback on empty input, so it is only useful for a
        // non-empty page. fetchPage calls it only in that case.
        if (items == null || items.size() == 0) {
            return;
        }
        // Query the list of downloads
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                // Uses the suffixed file paths, because appendUserIdToPaths has already run on
                // these items.
                List<String> urlList = collectFilePaths(items);
                DownloadManager.getInstance().queryItems(urlList,
                        new BaseObservable.ListMatcher<DownloadVo>() {
                            @Override
                            public boolean match(int resultCode, List<DownloadVo> downloadVOs) {
                                // Attaches any matches to the same item objects and then reports
                                // the list through the callback.
                                bindDownloads(items, downloadVOs);
                                if (callback != null) {
                                    callback.onSuccess(items);
                                }
                                return false;
                            }
                        });
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Real data processing
    ///////////////////////////////////////////////////////////////////////////
    private void fetchPage(final long cursor, final int page) {
        // The page argument is the item offset computed by requestData, not a page number. The
        // callback-based API call is wrapped in an Observable so that results and errors reach the
        // consumers on the main thread.
        disposables.add(io.reactivex.Observable.create(new ObservableOnSubscribe<GroupFileResult>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GroupFileResult> emitter)
                    throws Exception {

                // Passes businessId, pageSize, the offset as page, and the cursor.
                GroupFileApi.getGroupFileList(businessId, "", 0, pageSize, page,
                        cursor,
                        new RemoteServiceCallback() {
                            @Override
                            public void onDataReceived(@NotNull BaseResponseData responseData) {
                                handleSuccess((GroupFileResult) responseData);
                            }

                            public void handleSuccess(@NotNull final GroupFileResult groupFileResult) {
                                final GroupFileResult groupFileResultWrapper = groupFileResult;
                                // A page with no data or no items is emitted unchanged and
                                // completed. The download lookup and the total-count report are
                                // skipped.
                                if (groupFileResultWrapper.getData() == null
                                        || groupFileResultWrapper.getData().getItems() == null
                                        || groupFileResultWrapper.getData().getItems().size() == 0) {
                                    // Empty data, just wrap it and pass it along RxJava chain
                                    emitter.onNext(groupFileResultWrapper);
                                    emitter.onComplete();
                                } else { // Processed with data
                                    // Add userId field to filePath item
                                    List<GroupFileItemVO> items = groupFileResult.getData().getItems();
                                    // The paths are changed before the download lookup so that
                                    // both that lookup and later download callbacks match on the
                                    // suffixed path.
                                    appendUserIdToPaths(items);
                                    // callback then list the size of all files
                                    if (page == 0) {
                                        if (countListener != null) {
                                            countListener.onTotalCountChanged(groupFileResult.getData().getTotal());
                                        }
                                    }

                                    // Query DownloadVo from downloader
                                    // to determine if a download started already
                                    // and then bind the downloadVo to appropriate item
                                    fetchDownloadStatus(items, new Callback<List<GroupFileItemVO>>() {
                                        @Override
                                        public void onSuccess(List<GroupFileItemVO> result) {
                                            applyItems(result);
                                        }

                                        // Puts the list, now carrying DownloadVos, back into the
                                        // result and emits it once.
                                        public void applyItems(List<GroupFileItemVO> groupFileItemVOs) {
                                            // The items attached with DownloadVo has been changed in memory
                                            groupFileResult.getData().setItems(groupFileItemVOs);
                                            emitter.onNext(groupFileResult);
                                            emitter.onComplete();
                                        }

                                        // A failed download query ends the stream with an error.
                                        // The stored code and message are used by the error
                                        // consumer.
                                        @Override
                                        public void onFailure(Integer code, String message) {
                                            // decide what to do if query downloads failed
                                            if (!emitter.isDisposed()) {
                                                emitter.onError(new Throwable());
                                                errorCode = code;
                                                errorMessage = message;
                                            }
                                        }
                                    });
                                }
                            }

                            // A failed list request ends the stream the same way. Both error paths
                            // skip the error once the subscription is disposed.
                            @Override
                            public boolean onErrorIntercepted(int code, @Nullable String message) {
                                // handle group file list fetch error
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable());
                                    errorCode = code;
                                    errorMessage = message;
                                }
                                return false;
                            }

                        });
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupFileResult>() {
                               @Override
                               public void accept(@NonNull
                                                  final GroupFileResult groupFileResult) throws Exception {
                                   // A non-null result passes its items, next-page flag and
                                   // timeline to the inherited handleLoadResult. A null result is
                                   // reported as code 10000 with "server data error".
                                   if (groupFileResult != null) {
                                       handleLoadResult(groupFileResult.getData().getItems(),
                                               groupFileResult.getData().isNextPage(),
                                               groupFileResult.getData().getTimeline());
                                   } else {
                                       handleLoadError(cursor, 10000, "server data error");
                                   }
                               }
                           },

                        new Consumer<Throwable>() {

                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Errors that arrive after the fragment has been detached are
                                // ignored.
                                if (!isAdded()) {
                                    return;
                                }

                                handleLoadError(cursor, errorCode, errorMessage);
                            }

                        }));
    }

    @Override
    public void onFileClick(GroupFileItemVO item) {
        // Opens GroupFileDownloadActivity with the item under "extra_file_info".
        Intent intent = new Intent();
        intent.setClass(getContext(), GroupFileDownloadActivity.class);
        intent.putExtra("extra_file_info", item);
        getContext().startActivity(intent);

        // Sends a report event with the group id, file id and file name. The ids go through
        // Integer.valueOf first.
        if(item != null){
            BIReportBuilder.create()
                    .initEvent(getActivity(), "group_zone_filelist")
                    .addParam("groupid", Integer.valueOf(item.getGroupId()))
                    .addParam("fileid", Integer.valueOf(item.getId()))
                    .addParam("title", item.getFileName())
                    .sendEvent();
        }
    }

    @Override
    public void onMoreClick(final GroupFileItemVO item) {
        // Builds a two-entry dialog: position 0 adds or removes the board entry, and position 1 is
        // cancel.
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        List<String> items = new ArrayList<>();
        // The in-board state is captured when the dialog opens, so the action applies to the state
        // shown at that moment.
        final boolean inBoard = item.isInBoard();
        if (inBoard) {
            items.add(getString(R.string.cc_group_file_board_remove));
        } else {
            items.add(getString(R.string.cc_group_file_board_add));
        }

        items.add(getString(R.string.cc_group_file_cancel));
        builder.setContext(getActivity())
                .setItems(items)
                .setLineHeight(1)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            // Cancel does nothing. Any other position runs the add or remove
                            // action.
                            case 1:
                                break;
                            default:
                                if (inBoard) {
                                    // Removal goes through BoardService with type 5, the group id,
                                    // the item id as a string and the file name. Only a successful
                                    // result clears the flag and redraws the list.
                                    ServiceRegistry.getInstance().get(BoardService.class).removeFromBoard(getActivity(), 5,
                                            item.getGroupId(), String.valueOf(item.getId()), item.getFileName(),
                                            new Function1<Boolean, Unit>() {


                                                @Override
                                                public Unit invoke(Boolean success) {
                                                    if (success) {
                                                        item.setInBoard(false);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    // Returns null to satisfy the Function1<Boolean,
                                                    // Unit> signature.
                                                    return null;
                                                }
                                            });
                                } else {
                                    // Mirrors the removal path, and only a successful result sets
                                    // the in-board flag.
                                    ServiceRegistry.getInstance().get(BoardService.class).addToBoard(getActivity(), 5,
                                            item.getGroupId(), String.valueOf(item.getId()), item.getFileName(),
                                            new Function1<Boolean, Unit>() {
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

                                break;
                        }
                    }
                });

        BottomItemDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores null observables and any event that arrives after the fragment has been
        // detached.
        if (o == null || !isAdded()) {
            return;
        }
        // A FollowObservable event closes the hosting activity, and the checks below still run
        // afterward.
        if (o instanceof FollowObservable) {
            getActivity().finish();
        }
        // Board sync runs only for an ObservableCounter whose value is 6 and whose argument is a
        // BoardChangeEvent.
        if (o instanceof ObservableCounter && ((ObservableCounter) o).getValue() == 6) {
            if (arg != null && (arg instanceof BoardChangeEvent)) {
                BoardChangeEvent boardChangeEvent = (BoardChangeEvent) arg;
                boolean updated = false;
                // For ADD, rows matching the new item are marked in-board and rows matching the
                // optional old item are cleared. A row matches when the item type is 5, its group
                // id equals subjectId, and its id as a string equals sourceId. Example: subjectId
                // 12 and sourceId "34" match the row with group id 12 and id 34.
                if (boardChangeEvent.getAction() == BoardChangeAction.ADD) {
                    BoardItem addBoardItem = boardChangeEvent.getNewItem();
                    BoardItem removeBoardItem = boardChangeEvent.getOldItem();
                    for (GroupFileItemVO item : items) {
                        if (addBoardItem.getType() == 5) {
                            if (item.getGroupId() == addBoardItem.getSubjectId()
                                    && TextUtils.equals(String.valueOf(item.getId()), addBoardItem.getSourceId())) {
                                item.setInBoard(true);
                                updated = true;
                            }
                        }

                        if (removeBoardItem != null && removeBoardItem.getType() == 5) {
                            if (item.getGroupId() == removeBoardItem.getSubjectId()
                                    && TextUtils.equals(String.valueOf(item.getId()), removeBoardItem.getSourceId())) {
                                item.setInBoard(false);
                                updated = true;
                            }
                        }
                    }

                } else if (boardChangeEvent.getAction() == BoardChangeAction.REMOVE) {
                    // A REMOVE event carries the removed entry in getNewItem.
                    BoardItem removeBoardItem = boardChangeEvent.getNewItem();
                    if (removeBoardItem.getType() == 5) {
                        for (GroupFileItemVO item : items) {
                            if (item.getGroupId() == removeBoardItem.getSubjectId()
                                    && TextUtils.equals(String.valueOf(item.getId()), removeBoardItem.getSourceId())) {
                                item.setInBoard(false);
                                updated = true;
                            }
                        }
                    }
                }
                // The list is redrawn only if at least one row changed.
                if (updated){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Appends the current userId to the filePath of every item
    private List<GroupFileItemVO> appendUserIdToPaths(List<GroupFileItemVO> items) {
        // Changes the items in place and returns the same list. Null items are skipped. The caller
        // ignores the return value.
        if (items == null || items.size() == 0) {
            return items;
        }

        int size = items.size();
        GroupFileItemVO item;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item != null) {
                item.setFilePath(appendUserId(item.getFilePath()));
            }
        }

        return items;
    }

    /**
     * Appends "?userId=" and the current user id. Example: with user id 42, "a/b.pdf" becomes
     * "a/b.pdf?userId=42".
     */
    private String appendUserId(String filePath) {
        return new StringBuffer().
                append(filePath).
                append("?").
                append("userId=").
                append(AccountLoginManager.getInstance().getUserId()).
                toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing disposes the pending page fetches and more-visible queries so that their
        // consumers never touch views that have been torn down. clear() leaves the container
        // usable if the view is created again. The listeners stay registered until onDestroy.
        disposables.clear();
    }

    /**
     * Receives the total file count reported with a first page that contains items.
     */
    interface TotalCountListener {
        void onTotalCountChanged(int total);
    }

}
