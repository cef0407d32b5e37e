/*
 * Hosts a list screen built from a pull-to-refresh layout, a RecyclerView driven by a Tangram
 * engine and a status view that switches between loading, empty, error and content. Subclasses
 * register Tangram cards, fetch data through loadDataAfterViewCreate and loadData, and report
 * results back with setContent, appendContent, showLoadError and the finish methods. The first
 * load is posted 100 ms after the view is created or after the fragment becomes visible while
 * resumed. It runs only while mLoadStatus is INIT, and both retry and a login change reset it to
 * INIT. onDestroyView releases the engine and the account listener registered in onCreateView.
 */
package com.quavivik.ralnotor.discover.core.common.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.TangramEngine
import com.tmall.wireless.tangram.support.SimpleClickSupport
import app.core.ImageLoader2
import app.core.ListenerManager
import app.core.PrioritizedCleanupListener
import com.quavivik.account.AccountManager
import org.json.JSONArray

abstract class BaseContainerFragment: BaseFragment(){

    var rootView : View? = null
    /**
     * Login state at the last check, so onAccountChanged reloads only when the user actually logs
     * in or out.
     */
    var lastLogin = false
    lateinit var mPullRefreshLayout : PullRefreshLayout
    lateinit var loadingStatusLayout : LoadingStatusLayout
    lateinit var recyclerView: RecyclerView
    lateinit var engine: TangramEngine
    internal var pastVisiblesItems: Int = 0
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0
    /**
     * Built with no looper argument, so the delayed first-load tasks run on the looper of the
     * thread that creates the fragment.
     */
    private val mHandler: Handler = Handler()
    /**
     * Records which gesture triggered the latest loadData call: pull refresh or load more.
     */
    var mRefreshStatus: RefreshStatus = RefreshStatus.INIT
    var mLoadStatus: LoadStatus = LoadStatus.INIT

    /**
     * Registered at the lowest priority in onCreateView and removed in onDestroyView; each cleanup
     * callback forwards to onAccountChanged.
     */
    var accountChangeListener: PrioritizedCleanupListener = object : PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        override fun onCleanup() {
            super.onCleanup()
            onAccountChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Captured before any loading so that later account callbacks compare against the state
        // the view was built with.
        lastLogin = AccountManager.instance().isLogin()
        rootView = inflater.inflate(getRootViewLayoutResId(), container, false)
        mPullRefreshLayout = rootView!!.findViewById<View>(R.id.pull_to_refresh_layout) as PullRefreshLayout
        recyclerView = rootView!!.findViewById<View>(R.id.recyclerview)!! as RecyclerView
        loadingStatusLayout = rootView!!.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        // The loading view stays until setContent, appendContent or showLoadError replaces it.
        loadingStatusLayout.showLoading()
        loadingStatusLayout.setOnRetryListener(View.OnClickListener {
            // Resetting to INIT lets the retry go through the same path as a fresh first load.
            mLoadStatus = LoadStatus.INIT
            loadDataAfterViewCreate()
        })
        mLoadStatus = LoadStatus.INIT
        setupRefreshLayout()
        // Runs after recyclerView is assigned, because setupTangramEngine binds the engine to it.
        setupTangramEngine()
        ListenerManager.getInstance().addCleanupListener(accountChangeListener)
        // Pause image requests while the list is scrolling, resume them once it is idle
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image requests are paused for dragging and settling and resumed for any other
                // state; the isPaused checks skip calls that would not change anything.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    val requestManager = ImageLoader2.getImageRequestManager()?.getRequestManager(activity)
                    if (requestManager != null && !requestManager.isPaused()) {
                        ImageLoader2.getImageRequestManager()?.getRequestManager(activity)?.pauseRequests()
                    }
                } else {
                    val requestManager = ImageLoader2.getImageRequestManager()?.getRequestManager(activity)
                    if (requestManager != null && requestManager.isPaused()) {
                        ImageLoader2.getImageRequestManager()?.getRequestManager(activity)?.resumeRequests()
                    }
                }
            }
        })
        return rootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed()) {
            // The INIT check inside the delayed task keeps the first load from running twice when
            // both this method and onViewCreated post it.
            mHandler.postDelayed({
                if (mLoadStatus == LoadStatus.INIT) {
                    loadDataAfterViewCreate()
                }
            }, 100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers a fragment that is already visible when its view is created, where
        // setUserVisibleHint may have run before the view existed.
        if (userVisibleHint) {
            mHandler.postDelayed({
                if (mLoadStatus == LoadStatus.INIT) {
                    loadDataAfterViewCreate()
                }
            }, 100)
        }
    }

    open fun onAccountChanged() {
        // Acts only on a real login or logout, then shows loading and restarts the first load.
        if (lastLogin != AccountManager.instance().isLogin()) {
            lastLogin = AccountManager.instance().isLogin()
            loadingStatusLayout.showLoading()
            mLoadStatus = LoadStatus.INIT
            loadDataAfterViewCreate()
        }
    }

    open fun getRootViewLayoutResId() : Int = R.layout.discover_fragment_ancient_base_container

    open fun setupRefreshLayout(){
        mPullRefreshLayout.setHeaderView(PullToRefreshHeader(context!!))
        mPullRefreshLayout.setRefreshEnable(true)
        mPullRefreshLayout.setHeaderShowGravity(6)
        mPullRefreshLayout.setFooterView(LoadMoreFooter(context!!))
        mPullRefreshLayout.setLoadMoreEnable(true)
        mPullRefreshLayout.setAutoLoadingEnable(true)
        mPullRefreshLayout.setFooterShowGravity(6)
        mPullRefreshLayout.setOnRefreshListener(object :PullRefreshLayout.OnRefreshListener{
            override fun onLoadMore() {
                mRefreshStatus = RefreshStatus.LOAD_MORE
                loadData(mRefreshStatus)
            }

            override fun onRefresh() {
                mRefreshStatus = RefreshStatus.PULL_REFRESH
                loadData(mRefreshStatus)
            }
        })
    }


    /**
     * Called on the builder before build(), so every card and cell type must be registered here.
     */
    abstract fun registerSupportCardAndCell(builder: TangramBuilder.InnerBuilder)

    abstract fun getTangramClickSupport(): SimpleClickSupport

    fun setupTangramEngine() {
        val engineBuilder = TangramBuilder.newInnerBuilder(context!!)
        registerSupportCardAndCell(engineBuilder)
        engine = engineBuilder.build()
        // Register the click support, configure the engine and bind it to the list
        engine.addSimpleClickSupport(getTangramClickSupport())
        // Engine paging is off; more pages come only through the refresh footer's onLoadMore
        // callback.
        engine.enableAutoLoadMore(false)
        engine.bindView(recyclerView)
        engine.layoutManager.setFixOffset(0, 40, 0, 0)
    }

    /**
     * If the adapter has no groups, the array replaces the data and decides between empty and
     * content views. Otherwise, with needParser set, the parsed cells join the last group: with
     * three groups they go into groups[2], which is then redrawn. Without needParser the array is
     * appended as new groups.
     */
    fun appendContent(jsonArray: JSONArray, needParser: Boolean) {
        // The first page replaces the content; later pages are added to the last card or appended
        val canAppendData = engine.groupBasicAdapter.groups.size > 0
        if (canAppendData) {
            if (needParser) {
                val lastCard = engine.groupBasicAdapter.groups[engine.groupBasicAdapter.groups.size - 1]
                lastCard.addCells(engine.parseComponent(jsonArray))
                lastCard.notifyDataChange()
            } else {
                engine.appendData(jsonArray)
            }
        } else {
            engine.setData(jsonArray)
            if (jsonArray.length() == 0) {
                loadingStatusLayout.showEmpty()
            } else {
                loadingStatusLayout.showContent()
            }
        }
    }

    fun showLoadError() {
        // The error view appears only when nothing is displayed; a failed later page leaves
        // existing content in place.
        if (engine.groupBasicAdapter.groups.isEmpty()) {
            loadingStatusLayout.showError()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds before destroying so the RecyclerView no longer points at a destroyed engine.
        engine.unbindView()
        engine.destroy()
        ListenerManager.getInstance().removeCleanupListener(accountChangeListener)
    }

    /**
     * Replaces all content and clears the no-more-data flag so loading more can start again; for
     * null or an empty array only the empty view is shown and the engine data is left unchanged.
     */
    open fun setContent(jsonArray: JSONArray?) {
        if (jsonArray != null && jsonArray.length() > 0) {
            resetNoMoreData()
            engine.setData(jsonArray)
            loadingStatusLayout.showContent()
        }else{
            loadingStatusLayout.showEmpty()
        }
    }


    /**
     * Empty by default; subclasses start their first load here.
     */
    open fun loadDataAfterViewCreate(){}

    /**
     * Empty by default; receives PULL_REFRESH or LOAD_MORE from the refresh listener.
     */
    open fun loadData(refreshStatus: RefreshStatus) {}

    fun resetNoMoreData(){
        mPullRefreshLayout.resetNoMoreData()
    }
    /**
     *  完成相关操作
     */
    @JvmOverloads
    fun finishRefresh(success : Boolean = true){
        // Ends the header's refresh state; @JvmOverloads lets Java callers omit success, which
        // defaults to true.
        mPullRefreshLayout.finishRefresh(success)
    }

    @JvmOverloads
    fun finishLoadmore(success : Boolean = true){
        // Ends the footer's load-more state, with success defaulting to true.
        mPullRefreshLayout.finishLoadmore(success)
    }

    fun finishLoadmoreWithNoMoreData(){
        // Marks the list as fully loaded and shows the footer's all-finished state; only
        // resetNoMoreData, also called from setContent, clears it.
        mPullRefreshLayout.setNoMoreData()
        (mPullRefreshLayout.footerView as? LoadMoreFooter)?.onPullFinish(mPullRefreshLayout,PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
        (mPullRefreshLayout.footerView as? LoadMoreFooter)?.requestLayout()
    }
}
