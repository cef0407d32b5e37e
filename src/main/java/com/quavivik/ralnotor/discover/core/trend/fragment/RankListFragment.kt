/*
 * Shows one page-by-page ranking list, either the free ranking or the purchase ranking, chosen by
 * a type string passed in the fragment arguments. onCreate reads the type; onCreateView then
 * builds the list, the adapter and the pull-refresh layout, and starts the first load at once.
 * loadData asks ServerApi2 for a page, and its callback either replaces or extends rankList, a
 * list the adapter reads directly, then updates the loading, refresh and footer views. The adapter
 * picks one row layout by type, marks the top three ranks with images and numbers the rest, and on
 * tap opens the item and reports the click.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.BiCenter
import app.ContentNavigator
import app.core.NumberFormatUtils
import app.ResponseCallback
import app.core.ServerApi2
import app.core.DiscoverServiceRegistry
import app.core.displayListCover
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankItemVO
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.RankListResult
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import java.text.DecimalFormat

class RankListFragment : BaseFragment() {
    lateinit var refreshLayout: PullRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RankListAdapter
    lateinit var loadingStatusLayout: LoadingStatusLayout
    /**
     * The value "0" selects the free layouts and footer text; any other value selects the purchase
     * ones. "0" is also the fallback when the argument is missing.
     */
    private var rankType = "0"
    /**
     * Holds the last page number that loaded successfully. Load-more asks for the next page, and
     * INIT or pull-to-refresh resets it to 1 once the reply arrives.
     */
    private var pageNumber = 1

    /**
     * This same list object is handed to the adapter, so it must be changed in place and never
     * reassigned. Every change must be followed by notifyDataSetChanged.
     */
    private var rankList = mutableListOf<RankItemVO>()

    companion object RankListFactory {
        // Stores the type under the key that onCreate reads back. Without these arguments,
        // onCreate falls back to "0".
        fun newInstance(rankType: String): RankListFragment {
            Log.e("TAG", "newInstance: " + rankType)
            val args = Bundle()
            args.putString("intent_key_fragmenttype", rankType)
            args.putBoolean("ex_is_inner", true)
            val fragment = RankListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.discover_fragment_ranklist, container, false)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as PullRefreshLayout
        recyclerView = view.findViewById<View>(R.id.recyclerview) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The adapter's type is fixed here. This works because onCreate, which sets rankType, runs
        // before onCreateView.
        adapter = RankListAdapter(rankType, rankList)
        recyclerView.adapter = adapter
        loadingStatusLayout = view.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        // Retry repeats the first load. If that fails again, its error branch shows the error
        // state once more.
        loadingStatusLayout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadData(RefreshStatus.INIT)
            }
        })
        loadingStatusLayout.showLoading()
        // The refresh layout and its footer must be configured before loadData, because the load
        // callback calls finishRefresh, finishLoadmore and footer methods on them.
        setupRefreshLayout()
        loadData(RefreshStatus.INIT)
        return view
    }

    fun setupRefreshLayout() {
        refreshLayout.setTargetView(recyclerView)
        refreshLayout.setHeaderView(PullToRefreshHeader(context!!))
        refreshLayout.setRefreshEnable(true)
        refreshLayout.setHeaderShowGravity(6)
        val footerView = LoadMoreFooter(context!!)
        // The footer's stock "no more" content is cleared and replaced below with a view whose
        // text depends on rankType.
        footerView.mStatusNoMoreView.removeAllViews()
        val noMoreView: View = LayoutInflater.from(context).inflate(
            R.layout.discover_ranklist_footer_no_more,
            null
        )
        val textView = noMoreView.findViewById<View>(R.id.text) as TextView
        if (rankType == "0") {
            textView.text =
                context!!.resources.getString(R.string.discover_footer_no_more_ranklist_free)
        } else {
            textView.text =
                context!!.resources.getString(R.string.discover_footer_no_more_ranklist_purchase)

        }
        footerView.mStatusNoMoreView.addView(noMoreView)
        refreshLayout.setFooterView(footerView)
        refreshLayout.setLoadMoreEnable(true)
        refreshLayout.setAutoLoadingEnable(true)
        refreshLayout.setFooterShowGravity(6)
        refreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData(RefreshStatus.PULL_REFRESH)
            }

            override fun onLoadMore() {
                loadData(RefreshStatus.LOAD_MORE)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the adapter and footer built there already see the correct
        // type.
        rankType = arguments?.getString("intent_key_fragmenttype") ?: "0"
    }

    private fun loadData(status: RefreshStatus) {
        // Example: after pages 1 and 2 have loaded, pageNumber is 2, so LOAD_MORE requests page 3.
        // INIT or PULL_REFRESH always requests page 1.
        val loadPage: Int = when (status) {
            RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> 1
            RefreshStatus.LOAD_MORE -> pageNumber + 1
            else -> 1
        }
        ServerApi2.loadRankList(
            rankType,
            loadPage,
            object : ResponseCallback<RankListResult>() {
                override fun onSuccess(data: RankListResult, fromCache: Boolean) {
                    // The page counter moves forward before the destroyed-view check. It therefore
                    // advances even when the reply arrives after the view is gone.
                    pageNumber = loadPage
                    // The reply can arrive after the view has been destroyed. Returning here
                    // avoids updating the list and layout views at that point.
                    if (isViewDestroyed) return
                    try {
                        // A first load or refresh replaces the whole list and ends the spinner. A
                        // load-more instead appends the new items to the end.
                        if (status == RefreshStatus.INIT || status == RefreshStatus.PULL_REFRESH) {
                            rankList.clear()
                            rankList.addAll(data.data.items)
                            adapter.notifyDataSetChanged()
                            refreshLayout.finishRefresh(true)
                            loadingStatusLayout.showContent()
                        } else {
                            rankList.addAll(data.data.items)
                            adapter.notifyDataSetChanged()
                            // When the server reports no further pages, the footer switches to the
                            // custom "no more" view built in setupRefreshLayout. Otherwise
                            // finishLoadmore(true) leaves load-more available for the next scroll.
                            if (!data.data.isMorePage) {
                                refreshLayout.setNoMoreData()
                                val footerView =
                                    refreshLayout.footerView as? LoadMoreFooter
                                footerView?.onPullFinish(
                                    refreshLayout,
                                    PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH
                                )
                                (refreshLayout.footerView as? LoadMoreFooter)?.requestLayout()
                            } else {
                                refreshLayout.finishLoadmore(true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception while applying the result goes through the error path with
                        // a null code. The failure UI then matches the request's status.
                        onError(null, e.message)
                    }
                }

                override fun onError(code: Int?, message: String?) {
                    if (isViewDestroyed) return
                    // A failed first load shows the full error state. A failed refresh or
                    // load-more only ends its spinner, so the items already shown stay on screen.
                    when (status) {
                        RefreshStatus.INIT -> loadingStatusLayout.showError()
                        RefreshStatus.PULL_REFRESH -> refreshLayout.finishRefresh(false)
                        RefreshStatus.LOAD_MORE -> refreshLayout.finishLoadmore(false)
                        else -> {
                        }
                    }
                }
            })
    }


    /**
     * Reads `data` live from the fragment's list, so it always shows whatever that list holds at
     * the last notify. `type` uses the same "0" rule as the fragment.
     */
    class RankListAdapter(
        val type: String,
        val data: List<RankItemVO>
    ) :
        RecyclerView.Adapter<RankListAdapter.RankItemBaseHolder>() {

        //小数点后面的格式化
        var decimalFormat = DecimalFormat("0.0")
        /**
         * viewType is ignored, so every row in one adapter uses the same layout. Free rows and
         * purchase rows never mix.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankItemBaseHolder {
            return if (type == "0") {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.discover_item_ranklist_free, parent, false)
                 RankFreeItemHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.discover_item_ranklist_purchase, parent, false)
                 RankPurchaseItemHolder(itemView)
            }
        }

        override fun onBindViewHolder(holder: RankItemBaseHolder, position: Int) {
            //设置排名
            renderLeftSort(holder, position)
            //绑定基本数据
            renderBaseInfo(holder, position)
            //绑定额外数据
            val rankItemVO = data[position]
            // Free rows show a play count, while purchase rows show a purchase count and a price.
            // The safe casts mean a holder of the other kind is simply skipped.
            if (type == "0") {
                (holder as? RankFreeItemHolder)?.countOfPlayText?.text = holder.itemView?.context?.getString(
                    R.string.discover_discover_format_ranklist_play
                )?.let {
                    java.lang.String.format(
                        it,
                        NumberFormatUtils.formatLongWanCount(holder.itemView.context, rankItemVO.extend.playCount)
                    )
                }
            } else {
                (holder as? RankPurchaseItemHolder)?.countOfPurchasedText?.text =
                    holder.itemView?.context?.getString(
                        R.string.discover_discover_format_ranklist_purchase
                    )?.let {
                        String.format(
                            it,
                            NumberFormatUtils.formatLongWanCount(holder.itemView.context, rankItemVO.extend.buyCount)
                        )
                    }
                (holder as? RankPurchaseItemHolder)?.priceText?.text = holder.itemView?.context?.getString(
                    R.string.discover_program_price, NumberFormatUtils.formatDecimalTwoPlaces(rankItemVO.extend.price)
                )
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Example: position 0 shows the gold image, and position 3 hides the image and shows "4".
         * Both visibilities are set in every branch because holders are recycled and may still
         * carry a previous row's state.
         */
        fun renderLeftSort(holder: RankItemBaseHolder, position: Int) {
            when (position) {
                0 -> {
                    holder.sortImage.visibility = View.VISIBLE
                    holder.sortText.visibility = View.INVISIBLE
                    holder.sortImage.setImageResource(R.drawable.discover_ranklist_sort_gold)
                }
                1 -> {
                    holder.sortImage.visibility = View.VISIBLE
                    holder.sortText.visibility = View.INVISIBLE
                    holder.sortImage.setImageResource(R.drawable.discover_ranklist_sort_silver)
                }
                2 -> {
                    holder.sortImage.visibility = View.VISIBLE
                    holder.sortText.visibility = View.INVISIBLE
                    holder.sortImage.setImageResource(R.drawable.discover_ranklist_sort_copper)
                }
                else -> {
                    holder.sortImage.visibility = View.INVISIBLE
                    holder.sortText.visibility = View.VISIBLE
                    holder.sortText.text = "" + (position + 1)
                }
            }
        }

        fun renderBaseInfo(holder: RankItemBaseHolder?, position: Int) {
            if (holder != null) {
                val vo = data[position]
                holder.coverImage.displayListCover(vo.coverUrl)
                holder.titleText.text = vo.title
                holder.subTitleText.text = vo.extend.author
                // Example: a starNum of 4.56 is formatted with the "0.0" pattern as "4.6". A value
                // of zero or less hides both the score and its divider, and both branches set
                // visibility because of recycling.
                if (vo.extend.starNum > 0) {
                    holder.scoreText.visibility = View.VISIBLE
                    holder.scoreDiv.visibility = View.VISIBLE
                    holder.scoreText.text = String.format(
                        holder.itemView.context.getString(R.string.discover_format_ranklist_score),
                        decimalFormat.format(vo.extend.starNum)
                    )
                } else {
                    holder.scoreText.visibility = View.GONE
                    holder.scoreDiv.visibility = View.GONE
                }

                //设置点击action
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    // Opens the item only if a ContentNavigator is registered. The click is
                    // reported whether or not one is found, with a 1-based rank and 0 for the free
                    // type or 1 for the purchase type. The position is captured at bind time.
                    override fun onClick(v: View) {
                        DiscoverServiceRegistry.getService(ContentNavigator::class.java)?.let {
                            it.openContent(v.context, vo.contentId.toString())
                        }
                        BiCenter.onContentRankingItemClick(
                            v.context,
                            vo.title,
                            vo.contentId.toString(),
                            position + 1,
                            if (type == "0") 0 else 1
                        )
                    }
                })
            }
        }


        /**
         * Finds the views shared by both row layouts. Both layouts must contain each of these ids,
         * or the non-null cast fails when the holder is created.
         */
        open class RankItemBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var sortImage: ImageView = itemView.findViewById<View>(R.id.rank_sort_image) as ImageView
            var sortText: TextView = itemView.findViewById<View>(R.id.rank_sort_text) as TextView
            var coverImage: ImageView = itemView.findViewById<View>(R.id.rank_cover) as ImageView
            var titleText: TextView = itemView.findViewById<View>(R.id.list_item_title) as TextView
            var subTitleText: TextView = itemView.findViewById<View>(R.id.list_item_subtitle) as TextView
            var scoreText: TextView = itemView.findViewById<View>(R.id.rank_score) as TextView
            var scoreDiv: View = itemView.findViewById<View>(R.id.rank_score_div) as View
        }

        /**
         * Adds the play-count text that only the free row layout contains.
         */
        class RankFreeItemHolder(itemView: View) : RankItemBaseHolder(itemView) {
            var countOfPlayText: TextView = itemView.findViewById<View>(R.id.rank_count_play) as TextView
        }

        class RankPurchaseItemHolder(itemView: View) : RankItemBaseHolder(itemView) {
            //已经购买的数量
            var countOfPurchasedText: TextView = itemView.findViewById<View>(R.id.rank_count_purchase) as TextView
            /**
             * Shows the price, formatted to two decimal places during binding.
             */
            var priceText: TextView = itemView.findViewById<View>(R.id.rank_price) as TextView
        }
    }
}
