/*
 * Generic list fragment that wraps a subclass's adapter in a load-more wrapper and switches a
 * status layout between loading, content, empty and error around cursor-based requests.
 * onCreateView inflates the layout, calls initData and then setupViews, which starts the first
 * request right away. Subclasses implement requestData and report back through handleLoadResult or
 * handleLoadError. The stored lastCursor decides whether a result is a first page, which replaces
 * the list, or a later page, which is appended. Each state change on the list goes through
 * adapterWrapper, so the data list and the wrapper must stay in step.
 */
package com.quavivik.ralnotor.core.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;
import com.quavivik.ralnotor.widget.recyclerviewwrapper.AbsAdapterWrapper;
import com.quavivik.ralnotor.widget.recyclerviewwrapper.BaseAdapterWrapper;

import java.util.List;

/**
 * RecyclerView列表界面，自带通用的列表数据处理能力
 */

public abstract class AbsRecyclerViewFragment<T> extends AbstractFragment {

	protected static final int PAGE_LIMIT = 10000;
	protected static final int PAGE_START = 0;

	/**
	 * Cursor value that marks a first-page request. Both result handlers compare against it to
	 * choose between full-screen states and footer states.
	 */
	private static final int INITIAL_OFFSET = 0;

	/**
	 * Wraps the adapter from createAdapter. Every notify call in this class goes through it rather
	 * than the inner adapter.
	 */
	private BaseAdapterWrapper adapterWrapper;
	protected RecyclerView recyclerView;

	protected LoadingStatusLayout loadingStatusLayout;

	protected View rootView;

	/**
	 * 最后的游标
	 */
	private long lastCursor = INITIAL_OFFSET;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: setupViews dereferences recyclerView and loadingStatusLayout, so they
		// must be non-null by the time initData returns.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initData();
		setupViews();
		onViewInitialized();
		return rootView;
	}

	/**
	 * 服务端数据异常
	 */
	protected static final String SERVER_ERROR_MESSAGE = "server data error";

	protected void onViewInitialized() {

	}

	protected abstract int getLayoutId();

	protected abstract void initData();

	protected abstract RecyclerView.Adapter createAdapter();

	protected abstract List<T> getDataList();

	/**
	 * 创建布局管理类实例
	 */
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(getContext());
	}

	private void setupViews() {

		// The wrapper's load-more callback is routed to loadMore, which requests the next page
		// with the stored cursor.
		adapterWrapper = new BaseAdapterWrapper(getActivity(), createAdapter());
		adapterWrapper.setOnLoadListener(new AbsAdapterWrapper.OnLoadListener() {

			@Override
			public void onLoadMore() {
				AbsRecyclerViewFragment.this.loadMore();
			}
		});

		recyclerView.setLayoutManager(createLayoutManager());
		recyclerView.setAdapter(adapterWrapper);

		loadingStatusLayout.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// After a failed load, the retry button starts a fresh first-page load only when
				// isRetryLoad allows it. Otherwise the error view stays shown.
				if (isRetryLoad()) {
					startInitialLoad();
				} else {
					showErrorView();
				}
			}
		});
		// Subclass hook that runs after the adapter and listeners are wired but before the first
		// request is sent.
		onInitExtras();
		startInitialLoad();
	}

	protected void onInitExtras() {
	}

	private void startInitialLoad() {
		showLoadingView();
		// The first load always sends INITIAL_OFFSET and leaves lastCursor untouched.
		requestData(INITIAL_OFFSET);
	}

	/**
	 * 显示加载数据中界面
	 */
	private void showLoadingView() {
		loadingStatusLayout.showLoading();
	}

	/**
	 * 显示有内容的界面
	 */
	private void showContentView() {
		loadingStatusLayout.showContent();
	}

	/**
	 * 显示网络加载失败的界面
	 */
	private void showErrorView() {
		loadingStatusLayout.showError();
	}

	public void setErrorViewVisible(int err, int layoutId) {
		loadingStatusLayout.setErrorViewVisible(err, layoutId);
	}

	public void setErrorText(int err, String text) {
		loadingStatusLayout.setErrorText(err, text);
	}

	public void setErrorImage(int err, int resId) {
		loadingStatusLayout.setErrorImage(err, resId);
	}

	public void setErrorViewEnable(int errId, boolean enable) {
		loadingStatusLayout.setErrorViewEnable(errId, enable);
	}

	public void setOnErrorViewClickListener(int resId,
			View.OnClickListener listener) {
		loadingStatusLayout.setOnErrorViewClickListener(resId, listener);
	}

	/**
	 * 显示加载数据为空的界面
	 */
	private void showEmptyView() {
		loadingStatusLayout.showEmpty();
	}

	public void setEmptyViewVisible(int empty, int layoutId) {
		loadingStatusLayout.setEmptyViewVisible(empty, layoutId);
	}

	public void setEmptyText(int err, String text) {
		loadingStatusLayout.setEmptyText(err, text);
	}

	public void setEmptyImage(int empty, int resId) {
		loadingStatusLayout.setEmptyImage(empty, resId);
	}

	public void setEmptyViewEnable(int empty, boolean enable) {
		loadingStatusLayout.setEmptyViewEnable(empty, enable);
	}

	public void setOnEmptyViewClickListener(int resId,
			View.OnClickListener listener) {
		loadingStatusLayout.setOnEmptyViewClickListener(resId, listener);
	}

	protected void disableLoadMore() {
		adapterWrapper.disableLoadMore();
	}

	protected void reset() {
		adapterWrapper.reset();
	}

	private void showLoadError() {
		adapterWrapper.showLoadError();
	}

	private void showLoadComplete() {
		// The footer state comes from the overridable canLoadMore hook, not from the
		// canLoadMoreData flag of the current response.
		adapterWrapper.showLoadComplete(canLoadMore());
	}

	protected void notifyDataChanged() {
		adapterWrapper.notifyDataSetChanged();
	}

	protected void notifyItemChangedAt(int position) {
		adapterWrapper.notifyItemChanged(position);
	}

	/**
	 * 通知部分数据变化
	 *
	 * @param positionStart
	 *            变化的数据的起始下标
	 * @param itemCount
	 *            变化的数据的个数
	 */
	protected void notifyItemRangeChanged(int positionStart, int itemCount) {
		adapterWrapper.notifyItemRangeChanged(positionStart, itemCount);
	}

	protected void notifyItemInserted(int position) {
		adapterWrapper.notifyItemInserted(position);
	}

	/**
	 * 带payload的部分数据变化的通知
	 */
	protected void notifyItemRangeChangedWithPayload(int pos, int count,
			Object payload) {
		adapterWrapper.notifyItemRangeChanged(pos, count, payload);
	}

	/**
	 * 通知删除position处的数据
	 */
	protected void notifyItemRemoved(int position) {
		adapterWrapper.notifyItemRemoved(position);
	}

	private void notifyWrapperDataSetChanged() {
		adapterWrapper.notifyWrapperDataSetChanged();
	}

	private void notifyWrapperItemRangeInserted(int positionStart, int itemCount) {
		adapterWrapper.notifyWrapperItemRangeInserted(positionStart,
				itemCount);
	}

	/**
	 * 列表滚到到指定的position
	 */
	public void scrollListToPosition(int position) {
		recyclerView.scrollToPosition(position);
	}

	/**
	 * 判断数据请求完成以后，是否支持继续加载更多
	 */
	protected boolean canLoadMore() {
		return true;
	}

	/**
	 * 判断第一次加载加载数据失败以后，是否支持使用重新加载的方式重新加载
	 */
	protected boolean isRetryLoad() {
		return true;
	}

	/**
	 * 下拉刷新
	 */
	public void refresh() {
		// Resetting the cursor to 0 makes handleLoadResult treat the response as a first page, so
		// the list is replaced. Unlike the first load, no loading view is shown.
		disableLoadMore();
		lastCursor = INITIAL_OFFSET;
		requestData(lastCursor);
	}

	/**
	 * 上拉加载更多
	 */
	public void loadMore() {
		onLoadingStateChanged(false);
		requestData(lastCursor);
	}

	/**
	 * 请求数据，用于重载，在这里请求自己的后台数据
	 */
	protected abstract void requestData(long cursor);

	protected void setCursor(long cursor) {
		// This becomes the cursor sent by the next loadMore, and the next result handler reads it
		// too.
		lastCursor = cursor;
	}

	/**
	 * 列表项数据是否改变了
	 */
	protected void onLoadingStateChanged(boolean isChanged) {
		// No impl
	}

	/**
	 * 加载失败
	 */
	protected void onLoadFailed(int errorCode, String errorMsg) {
		// no impl
	}

	protected final void handleLoadError(long cursor, int errorCode,
			String errorMsg) {

		// If isFragmentInvalid reports true, the late response is dropped without touching any
		// views.
		if (isFragmentInvalid()) {
			return;
		}

		// This branches on the cursor passed in. A failed first page shows the full-screen error
		// and fires onLoadFailed and onLoadFinished. A failed later page keeps the list and only
		// marks the footer as failed.
		if (INITIAL_OFFSET == cursor) {

			showErrorView();
			onLoadFailed(errorCode, errorMsg);
			onLoadFinished();
		} else {

			showLoadError();
			onDataLoaded();
		}
	}

	/**
	 * 列表加载结束，注意：无数据时，此方法不一定执行
	 */
	protected void onLoadFinished() {
		// No impl
	}

	/**
	 * 响应数据为空
	 */
	protected void onEmptyData() {
		// No impl
	}

	/**
	 * 加载的数据即将被列表显示出来
	 */
	protected void onBeforeDataAdded() {
		// No impl
	}

	/**
	 * 列表接收到新的数据以后
	 */
	protected void onDataLoaded() {
		// No impl
	}

	/**
	 * 处理加载结果
	 *
	 * @param canLoadMoreData
	 *            是否能够加载更多数据
	 */
	protected final void handleLoadResult(List<T> list,
			final boolean canLoadMoreData, long lastCursor) {

		if (isFragmentInvalid()) {
			return;
		}

		// This branches on the stored field, not the lastCursor parameter. The field is 0 before
		// the first successful page and again after refresh, so any result arriving then replaces
		// the list.
		if (INITIAL_OFFSET >= this.lastCursor) {

			if (list != null && list.size() > 0) {

				showContentView(); // 显示有内容界面

				// Clearing and then refilling the same list only works if getDataList returns the
				// list that the adapter reads from.
				getDataList().clear();
				getDataList().addAll(list);
				onBeforeDataAdded();
				notifyWrapperDataSetChanged();

				onDataLoaded();
				reset();

				// When no more data is available, the footer shows completion. With 5 or fewer
				// items load-more is switched off entirely: 3 items disable it, while 8 only show
				// the complete footer.
				if (false == canLoadMoreData) {
					showLoadComplete();
					if (list.size() <= 5) {
						disableLoadMore();
					}
				}

				// The response's cursor is stored only after a non-empty page, so an empty first
				// page leaves the cursor at 0.
				this.lastCursor = lastCursor;

			} else {

				// An empty or null first page shows the empty view and skips onDataLoaded.
				showEmptyView();
				onEmptyData();
				onLoadFinished();
			}

		} else {

			if (list != null && list.size() > 0) {

				// Appended rows start at the old size: 20 existing items plus 10 new ones notify
				// an inserted range starting at 20 with a count of 10.
				int prevCount = getDataList().size();
				getDataList().addAll(list);

				notifyWrapperItemRangeInserted(prevCount, list.size());
				onDataLoaded();

				if (false == canLoadMoreData) {
					showLoadComplete();
				}

				this.lastCursor = lastCursor;

			} else {

				// An empty later page is shown as a footer error. The cursor is unchanged, so the
				// next loadMore repeats the same request.
				showLoadError();
				onDataLoaded();
			}
		}
	}

}
