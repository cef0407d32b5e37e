/*
 * Shows assignment drafts fetched page by page from a search API, either all drafts or only those
 * matching a typed keyword, chosen by a creation argument. onCreateView picks the layout, wires
 * pull-to-refresh to refreshData and load-more to loadMore, builds the API client and, outside
 * search mode, starts the first load. Both loaders share the keyword, the start offset and
 * dataList, so a refresh must succeed before loadMore can extend the list. Typed keywords pass
 * through a lazily created, debounced emitter that closeSearch and onDestroy complete, and the
 * current selection is read back from the adapter.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.ApiErrorConsumer
import app.core.RetrofitServiceFactory
import app.core.ConfigManager
import app.core.RetrofitConfig
import app.core.bind
import app.core.transform
import com.quavivik.ralnotor.group.space.R
import app.core.AssignmentLibraryImportAdapter
import app.core.AssignmentApi
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentDraftSearchV0
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Callers create it through newInstance and may set selectorChange and
 * recyclerViewScrollStateChanged; each is skipped while null.
 */
class AssignmentLibraryImportFragment : AbstractFragment() {

    private lateinit var adapter: AssignmentLibraryImportAdapter

    /**
     * Read from the arguments in onCreateView; it picks the layout, hides the empty subtitle,
     * picks the total-count text and skips the initial load.
     */
    private var isSearchFragment = false

    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private var emptyTitleTv: TextView? = null
    private var emptySubTitleTv: TextView? = null
    private var totalCountTv: TextView? = null
    private lateinit var layout: PullRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var searchApi: AssignmentApi

    private var keyword = ""

    /**
     * Offset of the last loaded page: reset to 0 by every successful refresh and raised by LIMIT
     * after each non-empty loadMore, so after a refresh and two more pages it is 40.
     */
    private var start = 0
    private val LIMIT = 20

    private val dataList = mutableListOf<AssignmentDraftSearchV0>()

    /**
     * Receives whatever id the adapter reports when the selection changes, which may be null.
     */
    var selectorChange: ((assignmentId: Long?) -> Unit)? = null
    /**
     * 是否列表滑动状态改变事件监听器
     */
    var recyclerViewScrollStateChanged: ((isScrolling: Boolean) -> Unit)? = null

    companion object {
        /**
         * Written by newInstance and read back in onCreateView, so both must use this same key.
         */
        private var searchFragmentKey = "isSearchFragment"

        fun newInstance(isSearchFragment: Boolean): AssignmentLibraryImportFragment {
            return AssignmentLibraryImportFragment().apply {
                val args =Bundle().also {
                    it.putBoolean(searchFragmentKey, isSearchFragment)
                }
                arguments = args
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs the fragment to have been made through newInstance; with no arguments the !!
        // throws.
        isSearchFragment = arguments!!.getBoolean(searchFragmentKey)


        val rootView = inflater!!.inflate(if(isSearchFragment) R.layout.cc_group_space_fragment_assignment_library_import else R.layout.cc_group_space_fragment_assignment_library_import_draft, container, false)
        loadingStatusLayout = rootView.findViewById<View>(R.id.assignment_status_view_layout) as LoadingStatusLayout
        emptyTitleTv = rootView.findViewById(R.id.text_assignment_empty) as? TextView
        emptySubTitleTv = rootView.findViewById(R.id.text_assignment_empty_subtitle) as? TextView
        totalCountTv = rootView.findViewById(R.id.assignment_total_tv) as? TextView
        if (isSearchFragment) {
            emptySubTitleTv?.visibility = View.GONE
        }


        layout = rootView.findViewById<View>(R.id.assignment_pull_refresh_layout) as PullRefreshLayout
        recyclerView = rootView.findViewById<View>(R.id.assignment_recycler_view) as RecyclerView

        recyclerView.layoutManager = LinearLayoutManager(context)

        layout.apply {
            setHeaderView(PullToRefreshHeader(activity!!))
            setRefreshEnable(true)
            setHeaderShowGravity(6)

            setFooterView(LoadMoreFooter(activity!!))
            setLoadMoreEnable(true)
            setAutoLoadingEnable(true)
            setFooterShowGravity(6)
            setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Passing false means a failed pull refresh keeps rows that are already shown.
                    refreshData(keyword, false)
                }

                override fun onLoadMore() {
                    loadMore()
                }
            })
        }

        loadingStatusLayout.setOnRetryListener {
            // Retry uses the default fromKeywordChange of true, so a second failure shows the
            // error view again.
            refreshData(keyword)
        }
        adapter = AssignmentLibraryImportAdapter(dataList) {
            selectorChange?.invoke(it)
        }
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                recyclerViewScrollStateChanged?.invoke(newState != RecyclerView.SCROLL_STATE_IDLE)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The client must exist before refreshData runs, which is why the first load is started
        // only after this.
        val baseUrl = ConfigManager.getInstance().getConfig("rating_base_url")
        searchApi = RetrofitServiceFactory.createServiceForUrl(
            AssignmentApi::class.java,
            baseUrl,
            RetrofitConfig.getRetrofitConfig().tokenInterceptor,
            )
        // In search mode no request starts here, so the loading view stays until the first keyword
        // from searchKeyword returns.
        loadingStatusLayout.showLoading()
        if (!isSearchFragment) {
            refreshData("",false)
        }
        return rootView
    }

    private var oneScreen = false

    /**
     * Set when the debounced keyword stream is subscribed; null means no stream is active and the
     * next searchKeyword makes one.
     */
    private var keywordEmitter: ObservableEmitter<String>? = null

    private val SEARCH_TIME = 400L

    /**
     * Always fetches the first page (offset 0) and replaces dataList on success; fromKeywordChange
     * only affects how a failure is shown.
     */
    private fun refreshData(keyword: String, fromKeywordChange: Boolean = true) {
        this.keyword = keyword
        searchApi.searchDrafts(keyword, LIMIT, 0)
            .transform()
            .subscribe(Consumer {
                layout.finishRefresh(true)
                // Tells the layout whether loadMore may ask for another page.
                layout.setHasLoadMoreData(it.isNextPage)
                if (isSearchFragment) {
                    totalCountTv?.text = context!!.getString(R.string.cc_group_space_assignment_library_import_search_total_format, keyword, (it.totalCount.toString()))
                } else {
                    totalCountTv?.text = context!!.getString(R.string.cc_group_space_assignment_library_import_draft_total_format, (it.totalCount.toString()))
                }

                // An empty result resets the offset, clears the rows and the selection and shows
                // the empty view; in search mode the empty title names the keyword.
                if (it.items?.isEmpty() == true) {
                    start = 0
                    dataList.clear()
                    adapter.selectItemId = null
                    adapter.searchKeyword = keyword
                    adapter.notifyDataSetChanged()
                    if (isSearchFragment) {
                        emptyTitleTv?.text = context!!.getString(R.string.cc_group_space_assignment_library_import_empty_search_format, keyword)
                    }
                    loadingStatusLayout.showEmpty()
                } else {
                    loadingStatusLayout.showContent()
                    start = 0

                    // The list is replaced, and the selection survives only if the keyword equals
                    // the one the adapter last showed: searching "abc" again keeps it, switching
                    // to "abd" drops it.
                    dataList.clear()
                    dataList.addAll(it.items)
                    //下面这句主要是处理切换搜索词相同自动展开选中项操作
                    if (!TextUtils.equals(adapter.searchKeyword, keyword))
                        adapter.selectItemId = null
                    adapter.searchKeyword = keyword
                    adapter.notifyDataSetChanged()

                }
            }, object : ApiErrorConsumer(appContext, "cc_group_space_web") {
                override fun onError(code: Int, msg: String?): Boolean {
                    // The list is cleared and the error view shown only when nothing was loaded
                    // yet or the call came from a keyword change or retry; a pull refresh over
                    // existing rows just stops the header.
                    if (dataList.isEmpty() || fromKeywordChange) {
                        dataList.clear()
                        adapter.searchKeyword = keyword
                        adapter.notifyDataSetChanged()
                        loadingStatusLayout.showError()
                    }
                    layout.finishRefresh(false)
                    return false
                }
            }).bind(activity)
    }

    private fun loadMore() {
        // Asks for the page after the current one: with start 0 the offset is 20, giving rows 20
        // to 39.
        searchApi.searchDrafts(keyword, LIMIT, start + LIMIT)
            .transform()
            .subscribe(Consumer {
                if (it.items?.isEmpty() == true) {
                    // An empty page ends loading and reports that no more data exists.
                    layout.finishLoadMore(true, false)
                } else {
                    layout.finishLoadMore(true, it.isNextPage)
                    // The offset only moves on success, so a failed page is requested again on the
                    // next attempt.
                    start += LIMIT
                    dataList.addAll(it.items)
                    adapter.notifyDataSetChanged()
                }
            }, object : ApiErrorConsumer(appContext, "cc_group_space_web") {
                override fun onError(code: Int, msg: String?): Boolean {
                    // Failure keeps more data marked as available so the footer can try the same
                    // offset again.
                    layout.finishLoadMore(false, true)
                    return false
                }
            }).bind(activity)

    }


    /**
     * Shows loading at once, then feeds the keyword into a stream that is built on the first call.
     */
    fun searchKeyword(keyword: String) {
        loadingStatusLayout.showLoading()
        if (keywordEmitter == null) {
            Observable.create(object : ObservableOnSubscribe<String> {
                // Observable.create runs this on subscribe, which happens right here, so
                // keywordEmitter is set before the onNext below.
                override fun subscribe(emitter: ObservableEmitter<String>) {
                    keywordEmitter = emitter
                }
            })
                .debounce(SEARCH_TIME, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<String> {
                    // Uses the default fromKeywordChange of true, so a failed search clears the
                    // rows and shows the error view.
                    refreshData(it)
                }, ErrorConsumer)
        }
        keywordEmitter?.onNext(keyword)
    }

    /**
     * Stream errors are only printed; the keyword stream then stops and stays unusable until
     * closeSearch resets the emitter.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Clears the selection and ends the stream so the next searchKeyword starts a new one.
     */
    fun closeSearch() {
        adapter.selectItemId = null
        keywordEmitter?.onComplete()
        keywordEmitter=null
    }

    /**
     * Null when nothing is selected or the selected id is not in the adapter's data.
     */
    fun getSelectorId(): Long? {
        return getSelectorItem()?.id
    }

    fun getSelectorItem(): AssignmentDraftSearchV0? {
        if (adapter.selectItemId!=null){
            // Returns the first item whose id equals the selected id.
            return adapter.data.find { it.id == adapter.selectItemId }
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the debounced stream so no keyword reaches refreshData after the fragment is
        // destroyed.
        keywordEmitter?.onComplete()
        keywordEmitter=null
    }


}
