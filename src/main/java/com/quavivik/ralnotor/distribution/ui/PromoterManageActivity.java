/*
 * Shows a paged list of the user's promoters, with a count of pending applications, and switches
 * between four full-screen states: loading, error, empty and list. refresh() resets paging and
 * runs the list request and the apply-count request side by side through fetchData().
 * showPromoterPage() then grows the shared promoters list that the adapter displays, and
 * updateViewState() shows exactly one state view. Scrolling near the end calls loadMore(), which
 * reuses the list request with loadedCount as the offset. Results from the detail and apply-list
 * screens either patch the list in place or trigger a full refresh.
 */
package com.quavivik.ralnotor.distribution.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.object.PromoteRequestException;
import com.quavivik.ralnotor.model.business.PromoterPageListVo;
import com.quavivik.ralnotor.model.business.PromoterUserVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;

import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ServiceLocator;
import app.core.ResultCallback;
import app.core.Logger;
import app.core.PromoterManageAdapter;
import app.core.PromoterWebLauncher;
import app.core.DistributionConstant;
import app.core.PromoteMessages;
import app.core.CollectionUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 类说明：推手管理
 */
public class PromoterManageActivity extends AbstractActivity implements View.OnClickListener {
    private static final String TAG = PromoterManageActivity.class.getSimpleName();

    /**
     * Request codes that onActivityResult uses to tell which screen has returned.
     */
    private static final int REQUEST_CODE_DETAIL = 100;
    private static final int REQUEST_CODE_APPLY_LIST = 200;

    /**
     * 每页条数
     */
    private static final int PAGE_SIZE = 20;

    /**
     * loading bar
     */
    private View loadingBar;

    /**
     * Values for viewState; updateViewState() maps each value to the one view it shows.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_LIST = 3;

    private int viewState = STATE_LOADING;
    /**
     * True while a scroll-triggered page request is in flight, so that further scroll events do
     * not start a second request.
     */
    private boolean loadingMore;
    // state views

    private ImageView loadingIcon;

    /**
     * 空状态视图
     **/
    private RelativeLayout emptyLayout;

    /**
     * Shows the pending application count only in the empty state; in the list state the adapter
     * shows this count.
     */
    private TextView applyCountView;

    /**
     * 错误状态视图
     **/
    private LinearLayout netFailedLayout;

    private RecyclerView promoterList;

    /**
     * The same list instance is passed to the adapter, so adding to it or removing from it changes
     * what the adapter displays once it is notified.
     */
    private List<PromoterUserVo> promoters;

    private PromoterManageAdapter adapter;

    private int applyCount;

    /**
     * Number of promoters already held, sent as the offset of the next page request; 0 means the
     * next result is a first page rather than an appended one.
     */
    private int loadedCount;
    private boolean hasNextPage;
    private int totalCount;

    /**
     * How close to the end the last visible row must get before the next page is requested.
     */
    private final int preloadCount = 3;

    /**
     * Set when a later page fails to load; it turns the adapter's last row into a retry button.
     */
    private boolean loadMoreFailed;

    /**
     * Adapter position of the promoter opened in the detail screen, counting the header row; -1
     * means none has been opened yet.
     */
    private int selectedPosition = -1;

    private PromoterUserVo selectedPromoter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promote_activity_promoters_manage);

        bindViews();

        refresh();
    }

    private void bindViews() {
        findViewById(R.id.promoter_manage_image_back).setOnClickListener(this);

        loadingBar = findViewById(R.id.promoter_loading_bar);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        emptyLayout = (RelativeLayout) findViewById(R.id.promoter_empty_rl);

        findViewById(R.id.promoter_manage_invite_tv).setOnClickListener(this);

        // click to see promoters apply list
        applyCountView = (TextView) findViewById(R.id.promoter_manage_apply_count);
        applyCountView.setVisibility(View.GONE);

        findViewById(R.id.promoter_manage_header_layout).setOnClickListener(this);

        netFailedLayout = (LinearLayout) findViewById(R.id.promoter_manage_net_failed_ll);
        findViewById(R.id.promoter_manage_net_retry_tv).setOnClickListener(this);

        promoterList = (RecyclerView) findViewById(R.id.promote_promoter_manage_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        promoterList.setLayoutManager(layoutManager);

        promoters = new ArrayList<>();
        // totalCount and applyCount are still 0 here; showPromoterPage() and updateApplyCount()
        // push the real values into the adapter later.
        adapter = new PromoterManageAdapter(this, promoters, totalCount, applyCount);
        promoterList.setAdapter(adapter);

        promoterList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int adapterCount = layoutManager.getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // Triggers when the adapter has fewer items than the last visible position plus
                // preloadCount; e.g. with 22 items, a last visible position of 19 gives 22 < 22
                // (no load), while position 20 gives 22 < 23 (load).
                if (hasNextPage && !loadingMore && adapterCount < (lastPosition + preloadCount)) {
                    loadMore();
                    // Set after the call so that later scroll events are ignored until
                    // showPromoterPage() or onLoadFailed() clears the flag.
                    loadingMore = true;
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        promoterList.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View view, int position) {
                // Position 0 is the header, and the adapter's last position is treated as the
                // footer; only the positions between them map to promoters.
                if (position > 0 && position < adapter.getItemCount() - 1) {
                    openPromoterDetail(position);
                } else if (position == adapter.getItemCount() - 1 && loadMoreFailed) {
                    loadMoreFailed = false;
                    loadingMore = true;
                    loadMore();
                } else if (position == 0) {
                    onHeaderItemClick();
                }
            }
        });
    }

    /**
     * 拉取数据
     */
    private void refresh() {
        // Resetting the offset makes the next result replace the list instead of being appended to
        // it.
        loadedCount = 0;

        viewState = STATE_LOADING;
        updateViewState();

        fetchData();
    }

    private void fetchData() {
        // merge() emits both results as they arrive, so onNext must sort them by type. Without
        // delayed errors, the first failure ends the whole stream and the other request's result
        // is no longer delivered.
        disposables.add(Observable.merge(getPromotersListObservable(), getPromoterApplyCountObservable())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object object) throws Exception {
                        Logger.d(TAG, "onNext object == " + object.toString());

                        if (object instanceof PromoterPageListVo) {
                            showPromoterPage((PromoterPageListVo) object);
                        } else if (object instanceof Integer) {
                            updateApplyCount((int) object);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(@NonNull Throwable throwable) throws Exception {
                        Logger.d(TAG, "onError throwable == " + throwable.toString());

                        if (throwable instanceof PromoteRequestException) {
                            PromoteRequestException e = (PromoteRequestException) throwable;
                            // Only list failures are built with the marker 1 (see
                            // getPromotersListObservable), so only they switch the screen into the
                            // list-failure handling; apply-count failures only show a message.
                            if (e.getCode() == 1) { // listApi request failed
                                onLoadFailed();
                            }
                            PromoteMessages.showPromoteMessage(PromoterManageActivity.this, e.getResult());
                        } else if (throwable instanceof CompositeException) {
                            List<Throwable> exceptions = ((CompositeException) throwable).getExceptions();
                            if (!CollectionUtils.isEmpty(exceptions)) {
                                for (Throwable e : exceptions) { // listApi request failed
                                    if (((PromoteRequestException) e).getCode() == 1) {
                                        onLoadFailed();
                                    }
                                }
                            }
                        }
                        // Any error that arrives while the full-screen loader is still up falls
                        // back to the error view, including an apply-count failure that cut off
                        // the merged stream.
                        if (viewState == STATE_LOADING) {
                            viewState = STATE_ERROR;
                        }
                        updateViewState();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.d(TAG, "onComplete");
                        // State changes made in showPromoterPage() take effect on screen only
                        // here, after both requests have completed.
                        updateViewState();
                    }
                })
        );
    }

    private Observable<PromoterPageListVo> getPromotersListObservable() {
        return Observable.create(new ObservableOnSubscribe<PromoterPageListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<PromoterPageListVo> emitter) throws Exception {
                ResultCallback<PromoterPageListVo> callback = new ResultCallback<PromoterPageListVo>() {
                    @Override
                    public void onSuccess(PromoterPageListVo result) {
                        Logger.d(TAG, "getPromotersListObservable onSuccess ---->  " + result);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        Logger.d(TAG, "getPromotersListObservable onFailure ---->  " + errorMsg);
                        // The leading 1 tags this as a list-request failure, which the error
                        // handlers check through getCode().
                        emitter.onError(new PromoteRequestException(1, errorCode, errorMsg));
                    }
                };

                // Logged-out users send an empty token instead of skipping the request.
                String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";

                // loadedCount is read when the observable is subscribed, not when it is created,
                // so each subscription asks for the page after the rows already held.
                ServiceLocator.getInstance().getPlayerRepository().getPromoterPage(
                        accessToken,
                        PAGE_SIZE,
                        loadedCount,
                        callback
                );
            }
        });
    }

    private Observable<Integer> getPromoterApplyCountObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Integer> emitter) throws Exception {
                ResultCallback<Integer> callback = new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        Logger.d(TAG, "getPromoterApplyCountObservable onSuccess ---->  " + result);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg) {
                        Logger.d(TAG, "getPromoterApplyCountObservable onFailure ---->  " + errorMsg);
                        emitter.onError(new PromoteRequestException(errorCode, errorMsg));
                    }
                };

                String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";

                ServiceLocator.getInstance().getPlayerRepository()
                        .getApplyCount(accessToken, callback);

            }
        });
    }

    /**
     * When the list is not yet shown, the count is only stored; showPromoterPage() later passes it
     * to whichever view becomes visible.
     */
    private void updateApplyCount(@NonNull int count) {
        applyCount = count;
        if (viewState == STATE_EMPTY) {
            applyCountView.setText(String.valueOf(applyCount));
            applyCountView.setVisibility(applyCount > 0 ? View.VISIBLE : View.GONE);
        } else if (viewState == STATE_LIST) {
            adapter.setApplyCount(applyCount);
        }
    }

    private void showPromoterPage(PromoterPageListVo pageVo) {

        // A zero offset means the result is a first page (from refresh), so old rows are dropped.
        // Otherwise the page is appended and the load-more flags are cleared.
        if (loadedCount == 0) {
            // refresh
            promoters.clear();
        } else {
            // load more
            loadMoreFailed = false;
            loadingMore = false;
        }

        promoters.addAll(pageVo.getItems());

        hasNextPage = pageVo.isNextPage();
        totalCount = pageVo.getTotal();

        // An empty first page selects the empty state, which shows the apply count in its own text
        // view. Any other result goes to the list, and setLoading(hasNextPage) tells the adapter
        // whether more pages may follow.
        if (loadedCount == 0 && (CollectionUtils.isEmpty(promoters))) {
            viewState = STATE_EMPTY;
            applyCountView.setText(String.valueOf(applyCount));
            applyCountView.setVisibility(applyCount > 0 ? View.VISIBLE : View.GONE);

        } else {
            viewState = STATE_LIST;
            adapter.setPromoterCount(totalCount);
            adapter.setApplyCount(applyCount);
            adapter.setLoading(hasNextPage);
            adapter.notifyDataSetChanged();
        }

        // Becomes the next offset; e.g. after two full pages of 20 it is 40.
        loadedCount = promoters.size();
    }

    /**
     * A failed first page makes the whole screen an error. A failed later page keeps the rows
     * already shown, marks the footer for retry and sets hasNextPage to false, so scrolling stops
     * requesting pages until the user taps retry.
     */
    private void onLoadFailed() {
        if (loadedCount == 0) {
            viewState = STATE_ERROR;
        } else {
            loadMoreFailed = true;
            loadingMore = false;
            hasNextPage = false;

            adapter.setLoadError();
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    private void updateViewState() {
        // The loader's animation is stopped before its view is hidden and restarted only when
        // loading is shown again.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            ((AnimationDrawable) loadingIcon.getDrawable()).stop();
        }

        // Every state view is hidden first, so exactly one of them ends up visible.
        loadingBar.setVisibility(View.GONE);
        netFailedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        promoterList.setVisibility(View.GONE);

        if (viewState == STATE_EMPTY) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (viewState == STATE_ERROR) {
            netFailedLayout.setVisibility(View.VISIBLE);
        } else if (viewState == STATE_LIST) {
            promoterList.setVisibility(View.VISIBLE);
        }
        // default: loading
        else {
            loadingBar.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingIcon.getDrawable()).start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.promoter_manage_image_back) {
            finish();
        } else if (id == R.id.promoter_manage_invite_tv) {
            PromoterWebLauncher.openInvite(this);
        } else if (id == R.id.promoter_manage_net_retry_tv) {
            // Retry restarts from the first page rather than repeating only the failed request.
            refresh();
        } else if (id == R.id.promoter_manage_header_layout) {
            // go apply list
            openApplyList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Returning from the apply list reloads everything, since approvals there can change
            // both the promoter list and the apply count.
            if (requestCode == REQUEST_CODE_APPLY_LIST) {
                refresh();

            } else if (requestCode == REQUEST_CODE_DETAIL && data != null) {
                // If an extra is missing, the operation code defaults to -1, which
                // handleDetailResult ignores, and the level falls back to the selected promoter's
                // current level or, failing that, to the value from DistributionConstant.
                int operateResultCode = data.getIntExtra("return_data_operate_code", -1);
                int updatedUserLevel = data.getIntExtra("return_data_promoter_level",
                        selectedPromoter != null ? selectedPromoter.getUserLevel() : DistributionConstant.getRankCropper());

                Logger.d(TAG, "onActivityResult  --->  REQUEST_CODE_DETAIL code == " + operateResultCode);

                handleDetailResult(operateResultCode, updatedUserLevel);
            }
        }
    }

    private void handleDetailResult(int operateCode, int updatedLevel) {

        // Ignores results that no longer match a valid promoter row, such as a header position, no
        // prior selection, or a list that has shrunk below the stored position.
        if (selectedPosition <= 0 || selectedPromoter == null
                || adapter == null || adapter.getItemCount() <= selectedPosition) {
            return;
        }

        switch (operateCode) {
            case 1000:
                // 清退移除
                if (promoters.remove(selectedPromoter)) {
                    totalCount--;
                    loadedCount = promoters.size();
                }
                if (CollectionUtils.isEmpty(promoters)) {
                    viewState = STATE_EMPTY;
                } else {
                    viewState = STATE_LIST;
                    adapter.setPromoterCount(totalCount);
                    adapter.notifyDataSetChanged();
                }

                // Called with the unchanged count so that, if the list has just become empty, the
                // empty layout's count label is filled in.
                updateApplyCount(applyCount); // refresh apply count
                updateViewState();
                break;

            case 4000:
                // 升级
                selectedPromoter.setUserLevel(updatedLevel);
                // selectedPosition already includes the header offset, so it refers to the adapter
                // row that was tapped.
                adapter.notifyItemChanged(selectedPosition);
                break;

            default:
                break;
        }
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels any pending subscriptions, so late network callbacks cannot update
        // views after the activity has been destroyed.
        disposables.dispose();
        disposables.clear();
    }

    /**
     * 推手详情
     */
    public void openPromoterDetail(int position) {
        // The adapter position is kept for later row updates, while the shifted index is used to
        // read from promoters.
        selectedPosition = position;
        position -= 1; // 第一个item是表头

        // Positions outside the data range (for example one that has changed since the tap) open
        // nothing and leave selectedPromoter unchanged.
        if (position >= 0 && position < promoters.size()) {
            Logger.d(TAG, "data size = " + promoters.size() + " position = " + position);
            Logger.d(TAG, "data userId = " + promoters.get(position).getUserId());

            selectedPromoter = promoters.get(position);
            Intent intent = new Intent(this, PromoterDetailActivity.class);
            intent.putExtra("extra_promoter_user_id", selectedPromoter.getUserId());
            intent.putExtra("extra_promoter_user_name", selectedPromoter.getUserName());
            intent.putExtra("extra_promoter_user_nick", selectedPromoter.getNickName());
            intent.putExtra("extra_promoter_user_avatar", selectedPromoter.getAvatar());
            intent.putExtra("extra_promoter_user_mobile", selectedPromoter.getMobile());

            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    /**
     * RecycleView  OnScrollListener
     */
    public void loadMore() {
        // Only the list request is repeated; the apply count is not refreshed while paging.
        disposables.add(getPromotersListObservable()
                .subscribe(new Consumer<PromoterPageListVo>() {
                    @Override
                    public void accept(@NonNull PromoterPageListVo pageVo) throws Exception {
                        onPageLoaded(pageVo);
                    }

                    public void onPageLoaded(@NonNull PromoterPageListVo pageVo) throws Exception {
                        showPromoterPage(pageVo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(@NonNull Throwable throwable) throws Exception {
                        // Only list-request failures are handled; any other error type is dropped
                        // without changing the footer or the loading flags.
                        if (throwable instanceof PromoteRequestException) {
                            onLoadFailed();
                            PromoteMessages.showPromoteMessage(PromoterManageActivity.this, ((PromoteRequestException) throwable).getResult());
                        }
                    }
                })
        );
    }

    public void onHeaderItemClick() {
        openApplyList();
    }

    /**
     * Started for a result so that returning from it triggers refresh() in onActivityResult.
     */
    private void openApplyList() {
        startActivityForResult(new Intent(this, PromoterApplyListActivity.class), REQUEST_CODE_APPLY_LIST);
    }

}
