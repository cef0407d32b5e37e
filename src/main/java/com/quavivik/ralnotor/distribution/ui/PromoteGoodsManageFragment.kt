/*
 * Shows a paged list of promoted goods in a RecyclerView for one promote type, read from the
 * fragment arguments. The first page loads when the activity is created. Further pages load when
 * the list is scrolled to its last row: this adds a loading footer row and, after a short delay,
 * requests the next page at an offset that excludes that footer. Every answer or failure runs
 * through getPromoteGoodsList, which replaces the list, appends to it, or shows the empty view or
 * a toast. A PromoteEvents signal clears the list and reloads the first page, and a detail screen
 * result can replace a single row in place.
 */
package com.quavivik.ralnotor.distribution.ui

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.core.AccountLoginManager
import app.core.CcAccountStore
import app.core.DistributionConstant
import app.core.ErrorMessageResolver
import app.core.ExecutorManager
import app.core.PromoteEvents
import app.core.PromoterWebLauncher
import app.core.ObserverWrappers
import app.core.ResultCallback
import app.core.ServiceLocator
import app.core.RxSchedulers
import app.core.NetworkUtils
import app.core.DialogUtils.showShortToast
import app.core.DialogUtils.showShortToast as showShortToastRes
import app.core.ConcurrentPublisher
import com.quavivik.ralnotor.distribution.R
import app.core.PromoteGoodsManageAdapter
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentLinearLayoutManager as CustomLinearLayoutManager
import com.quavivik.ralnotor.model.business.PromotersItemVo
import com.quavivik.ralnotor.model.business.PromotersListVo
import com.quavivik.ralnotor.uikit.AbstractFragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Shares promotersList with the adapter, so every change to the list is followed by an adapter
 * notification to keep rows and positions in step.
 */
class PromoteGoodsManageFragment : AbstractFragment() {
	private lateinit var recyclerView: RecyclerView
	private lateinit var loadingView: View
	/**
	 * Backing list handed to the adapter; besides goods it may hold a tag-3 loading footer at the
	 * end during a page load and a tag-2 row appended after the last page.
	 */
	private var promotersList: ArrayList<PromotersItemVo> = ArrayList()
	private lateinit var promoteGoodsManageAdapter: PromoteGoodsManageAdapter
	/**
	 * Copied from each answer's isNextPage; once false, the scroll listener stops requesting pages
	 * until a reload brings a new value.
	 */
	private var nextPage = true
	private var isLoading = false
	private var promoteType: Int = 0
	private lateinit var emptyView: View
	private lateinit var ivLoading: ImageView
	private lateinit var emptyViewTips: TextView
	private lateinit var emptyViewButton: Button

	companion object {
		/**
		 * Arguments key for the promote type; onActivityCreated falls back to 0 when it is
		 * missing.
		 */
		val EXTRA_PROMOTE_TYPE = "extra_promote_type"

		fun newInstance(promoteType: Int): PromoteGoodsManageFragment {
			val fragment = PromoteGoodsManageFragment()
			val args = Bundle()
			args.putInt(EXTRA_PROMOTE_TYPE, promoteType)
			fragment.arguments = args
			return fragment
		}

		/**
		 * Delay in milliseconds between adding the footer and starting the request; LIMIT is the
		 * page size sent to getPromoters.
		 */
		val LOAD_TIME_DELAY = 500L
		val LIMIT = 20
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		promoteType = arguments?.getInt(EXTRA_PROMOTE_TYPE) ?: 0
		// Order matters: setView binds the views that setData and the load callbacks use, and
		// setData creates the adapter before the first request can notify it.
		setView()
		setData()
		registerObserver()
		// the first page, for the loading view that setView shows
		getPromoteGoodsList(false)
	}

	private fun registerObserver() {
		PromoteEvents.instance.register(observer)
	}

	private fun unRegisterObserver() {
		PromoteEvents.instance.unregister(observer)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.promote_frag_promoter_goods_list, container, false)
	}

	private fun setView() {
		val layoutManager = CustomLinearLayoutManager(activity)
		// Views are looked up in the inflated layout, so this must run after onCreateView has
		// returned it.
		recyclerView = view?.findViewById<View>(R.id.rv_goods) as RecyclerView
		recyclerView.layoutManager = layoutManager
		loadingView = view?.findViewById<View>(R.id.goods_loading_view) as View
		loadingView.visibility = View.VISIBLE
		ivLoading = loadingView.findViewById<View>(R.id.iv_loading) as ImageView
		startLoadingAnim(true)
		emptyView = view?.findViewById<View>(R.id.goods_empty_view) as View
		emptyView.visibility = View.GONE
		emptyViewTips = emptyView.findViewById<View>(R.id.tv_empty_tips) as TextView
		emptyViewButton = emptyView.findViewById<View>(R.id.btn_empty_promote_look_how_create) as Button
		emptyViewButton.setOnClickListener {
			PromoterWebLauncher.openChargeTip(
				activity
			)
		}
	}

	/**
	 * A null drawable makes both branches do nothing.
	 */
	private fun startLoadingAnim(isStart: Boolean) {
		(ivLoading.drawable as AnimationDrawable?).let {
			if (isStart) {
				it?.start()
			} else {
				it?.stop()
			}
		}

	}

	private fun setData() {
		// A row click opens the detail screen with promoteDetailRequestCode, which
		// onActivityResult matches to update that row.
		promoteGoodsManageAdapter = PromoteGoodsManageAdapter(promotersList, {
			// Skips the launch while the host activity is finishing; a null activity also passes
			// this check.
			if (activity?.isFinishing == null || !activity?.isFinishing!!) {
				PromoteGoodsDetailActivity.start(
					this,
					it,
					DistributionConstant.promoteDetailRequestCode
				)
			}
		}, this.activity!!.baseContext)
		recyclerView.itemAnimator = null
		recyclerView.adapter = promoteGoodsManageAdapter
		recyclerView.addOnScrollListener(scrollListener)
		startLoadingAnim(true)
	}

	override fun onDestroy() {
		// Detaching the listener and the observer here stops scroll loads and reload events from
		// reaching the fragment after it is destroyed.
		recyclerView.removeOnScrollListener(scrollListener)
		unRegisterObserver()
		super.onDestroy()
	}

	/**
	 * Requests go out with an empty token when no account is logged in.
	 */
	private fun getToken() =
		if (AccountLoginManager.getInstance().isLoggedIn) CcAccountStore.getInstance().accessToken else ""

	fun onLoadMore() {
		getPromoteGoodsList(true)
	}

	private val scrollListener = object : RecyclerView.OnScrollListener() {
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			val layoutManager = (recyclerView?.layoutManager as LinearLayoutManager)
			val totalItemCount = promotersList.size
			// Fires only when scrolling stops with the last row fully visible; for example, with
			// 20 rows the last completely visible position must be 19.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == totalItemCount - 1 && !isLoading && nextPage) {
				// This is set before the footer is added, so later idle events cannot add a second
				// footer or send a second request. It is cleared when the page's answer or failure drops the
				// footer (notifyGoodsLoad, removeLoadingFooter).
				isLoading = true
				//添加底部加载更多动画
				promotersList.add(
					totalItemCount, PromotersItemVo().apply {
						// Tag 3 marks the loading footer that removeLoadingFooter later drops from
						// the end of the list.
						setTag(3)
					}
				)
				promoteGoodsManageAdapter.notifyItemInserted(totalItemCount)
				// Scrolls to the footer so the loading row is on screen.
				this@PromoteGoodsManageFragment.recyclerView.scrollToPosition(totalItemCount)
				//模拟加载数据
				buildLoadObservable()
					.delay(LOAD_TIME_DELAY, TimeUnit.MILLISECONDS)
					.subscribeOn(ExecutorManager.getFixedPoolScheduler())
					.observeOn(RxSchedulers.mainThread())
					.subscribe(object : Observer<Int> {
						// The created observable emits one value and never completes, so the
						// subscription is disposed by hand after the first value.
						var disposable: Disposable? = null
						override fun onNext(t: Int) {
							// Runs on the main thread because of observeOn, once the delay has
							// passed.
							onLoadMore()
							disposable?.dispose()
						}

						override fun onSubscribe(d: Disposable) {
							this.disposable = d
						}

						override fun onError(e: Throwable) {

						}

						override fun onComplete() {

						}
					})
			}
		}

		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

		}
	}

	private fun getPromoteGoodsList(load: Boolean) {
		// Without a network, the footer added by the scroll listener is dropped so that a later
		// scroll can retry.
		if (!NetworkUtils.isNetworkConnected(activity)) {
			activity?.let { it1 ->
				val safeString = getString(R.string.promote_load_net_error)
				showShortToast(it1, safeString)
			}
			if (load) removeLoadingFooter()
			return
		}
		val token = getToken()
		// For a next page the footer row is excluded: 20 goods plus the footer give size 21 and
		// offset 20.
		val offset = if (!load) 0 else promotersList.size - 1
		ServiceLocator.getInstance().playerRepository.getPromoters(
			token,
			LIMIT,
			offset,
			promoteType,
			ObserverWrappers.adaptResultListener(object :
				ResultCallback<PromotersListVo> {
				override fun onSuccess(data: PromotersListVo?) {
					// Answers that arrive after the activity is gone or finishing are ignored, so
					// no view is touched.
					if (activity == null || activity!!.isFinishing) {
						return
					}
					// A null answer changes nothing, and the loading view stays as it is.
					data?.let {
						loadingView.visibility = View.GONE
						startLoadingAnim(false)
						nextPage = it.isNextPage
						// Null items count as zero, so they take the empty branch.
						if (it.items?.size ?: 0 > 0) {
							if (emptyView.visibility == View.VISIBLE) {
								emptyView.visibility = View.GONE
							}
							notifyGoodsLoad(offset, it.isNextPage, load, data.items)
						} else {
							// The empty view is shown only for the first page. An empty later page
							// only drops the loading footer.
							if (load) removeLoadingFooter()
							// Offset 0 means a first page, so an empty first page shows the empty
							// view with text for the type.
							if (offset == 0) {
								emptyView.visibility = View.VISIBLE
								setEmptyView(promoteType)
							}
						}
					}
				}

				override fun onFailure(code: Int?, status: String?) {
					if (activity == null || activity!!.isFinishing) {
						return
					}
					loadingView.visibility = View.GONE
					startLoadingAnim(false)
					if (load) removeLoadingFooter()
					// A resolved message for the code is shown; an empty one falls back to the
					// generic network error string.
					val errorMessage = ErrorMessageResolver.resolveMessage(activity, code)
					if (!TextUtils.isEmpty(errorMessage)) {
						activity?.let {
							showShortToast(it, errorMessage)
						}
					} else {
						activity?.let {
							showShortToastRes(
								it,
								R.string.promote_network_error_toast
							)
						}
					}
				}
			}))
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode == DistributionConstant.promoteDetailRequestCode &&
			resultCode == DistributionConstant.promoteDetailResultCode
		) {
			val detailVo = data?.getSerializableExtra(DistributionConstant.detailInfoKey)
			if (detailVo is PromotersItemVo) {
				// The default is -1 when the extra is absent, so the row is replaced only when the
				// result carries DistributionConstant.rankGolden.
				val rankGolden = data?.getIntExtra(DistributionConstant.deleteUserIdListKey, -1)
				if (rankGolden == DistributionConstant.rankGolden) {
					val position = findPromotePosition(detailVo)
					if (position != -1) {
						// Replaces the row object in place and redraws only that position.
						promotersList[position] = detailVo
						promoteGoodsManageAdapter.notifyItemRangeChanged(position, 1)
					}
				}
			}
		}
	}

	private fun findPromotePosition(vo: PromotersItemVo): Int {
		var index = -1
		// Scans the whole list, so with duplicate productIds the last match wins; the result is -1
		// when none match.
		promotersList.forEachIndexed { i, promoterItem ->
			if (promoterItem.productId == vo.productId) {
				index = i
			}
		}
		return index
	}

	private fun notifyGoodsLoad(
		offset: Int,
		isNextPage: Boolean,
		isLoading: Boolean,
		goods: List<PromotersItemVo>
	) {
		// This parameter shadows the field; it carries the load flag from getPromoteGoodsList.
		if (isLoading) {
			// 删除加载更多按钮
			// This assumes the tag-3 footer is still the last row. It is removed before the new
			// page is appended, so its index equals the offset.
			removeLoadingFooter()
			// Worked example: the footer at index 20 is removed and 20 goods are appended at
			// positions 20 to 39. If this was the last page, a tag-2 row makes the inserted count
			// 21 from offset 20.
			var addGoods = goods.size
			promotersList.addAll(goods)
			if (!isNextPage) {
				promotersList.add(PromotersItemVo().apply {
					setTag(2)
				})
				addGoods += 1
			}
			promoteGoodsManageAdapter.notifyItemRangeInserted(offset, addGoods)
		} else {
			// A first page replaces everything; offset is 0 here, so the whole new list is
			// reported as inserted from position 0.
			promotersList.clear()
			promotersList.addAll(goods)
			if (!isNextPage) {
				promotersList.add(PromotersItemVo().apply {
					setTag(2)
				})
			}
			promoteGoodsManageAdapter.notifyItemRangeInserted(offset, promotersList.size)
		}
	}

	private fun removeLoadingFooter() {
		// Clears the flag set by the scroll listener, which allows the next page request.
		isLoading = false
		val lastIndex = promotersList.size - 1
		// On an empty list nothing is removed.
		if (lastIndex >= 0) {
			promotersList.removeAt(lastIndex)
			promoteGoodsManageAdapter.notifyItemRemoved(lastIndex)
		}
	}

	private fun setEmptyView(promoteType: Int) {
		// Only the two known types change the text and the button; any other type leaves the empty
		// view as it was.
		when (promoteType) {
			DistributionConstant.statusPromoting -> {
				emptyViewTips.text =
					resources.getString(R.string.promote_goods_pomoting_empty)
				emptyViewButton.visibility = View.GONE
			}
			DistributionConstant.statusUnPromote -> {
				emptyViewTips.text = resources.getString(R.string.promote_goods_empty)
				emptyViewButton.visibility = View.VISIBLE
			}
		}
	}

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; each event restarts from the
	 * first page.
	 */
	var observer: ConcurrentPublisher.ValueListener<Unit> = object : ConcurrentPublisher.ValueListener<Unit> {
		override fun onValue(t: Unit?) {
			loadingView.visibility = View.VISIBLE
			promotersList.clear()
			promoteGoodsManageAdapter.notifyDataSetChanged()
			// Sets the loading image again before its animation is started.
			ivLoading.setImageResource(R.drawable.cc_loading_white_anim)
			startLoadingAnim(true)
			getPromoteGoodsList(false)
		}
	}

	/**
	 * Emits the single value 1 when subscribed; the scroll listener delays it to pace the page
	 * request.
	 */
	private fun buildLoadObservable() = Observable.create<Int> {
		it.onNext(1)
	}
}
