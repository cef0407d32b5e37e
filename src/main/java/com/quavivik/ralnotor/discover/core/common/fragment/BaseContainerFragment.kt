package com.quavivik.ralnotor.discover.core.common.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.account.notify.OnAccountChangedListener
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
import app.core.AccountService
import app.core.ImageLoader2
import app.core.ListenerManager
import app.core.ServiceRegistry2
import org.json.JSONArray

abstract class BaseContainerFragment: BaseFragment(){

    var rootView : View? = null
    var lastLogin = false
    lateinit var mPullRefreshLayout : PullRefreshLayout
    lateinit var loadingStatusLayout : LoadingStatusLayout
    lateinit var recyclerView: RecyclerView
    lateinit var engine: TangramEngine
    internal var pastVisiblesItems: Int = 0
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0
    private val mHandler: Handler = Handler()
    var mRefreshStatus: RefreshStatus = RefreshStatus.INIT
    var mLoadStatus: LoadStatus = LoadStatus.INIT

    var accountChangeListener: OnAccountChangedListener = object : OnAccountChangedListener(ListenerPriority.LOWEST) {
        override fun onCleanup() {
            super.onCleanup()
            onAccountChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val loginService = ServiceRegistry2.getService(AccountService::class.java)
        // This snapshot is what onAccountChanged compares against.
        lastLogin = loginService?.isLogin() ?: false
        rootView = inflater.inflate(getRootViewLayoutResId(), container, false)
        mPullRefreshLayout = rootView!!.findViewById<View>(R.id.pull_to_refresh_layout) as PullRefreshLayout
        recyclerView = rootView!!.findViewById<View>(R.id.recyclerview)!! as RecyclerView
        loadingStatusLayout = rootView!!.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        loadingStatusLayout.showLoading()
        // Retry resets the status to INIT first, as the load paths treat INIT as not yet loaded.
        loadingStatusLayout.setOnRetryListener(View.OnClickListener {
            mLoadStatus = LoadStatus.INIT
            loadDataAfterViewCreate()
        })
        // Starting at INIT lets the delayed visible-load check fire for a newly created view.
        mLoadStatus = LoadStatus.INIT
        setupRefreshLayout()
        // The engine is bound to recyclerView, so the views must be looked up before this call.
        setupTangramEngine()
        ListenerManager.getInstance().addCleanupListener(accountChangeListener)
        // Pause image requests while the list is scrolling, resume them once it is idle
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    val requestManager = ImageLoader2.imageRequestManager?.getRequestManager(activity)
                    // The isPaused() checks avoid repeated pause or resume calls on each state
                    // change; any state other than dragging or settling resumes.
                    if (requestManager != null && !requestManager.isPaused()) {
                        ImageLoader2.imageRequestManager?.getRequestManager(activity)?.pause()
                    }
                } else {
                    val requestManager = ImageLoader2.imageRequestManager?.getRequestManager(activity)
                    if (requestManager != null && requestManager.isPaused()) {
                        ImageLoader2.imageRequestManager?.getRequestManager(activity)?.resume()
                    }
                }
            }
        })
        return rootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isResumed() is required because this hint can arrive before the view exists;
        // onViewCreated covers a fragment that is already visible when its view is built.
        if (isVisibleToUser && isResumed()) {
            // Both the delayed post here and the one in onViewCreated only load while mLoadStatus
            // is still INIT, so whichever fires second does nothing once loading has started.
            mHandler.postDelayed({
                if (mLoadStatus == LoadStatus.INIT) {
                    loadDataAfterViewCreate()
                }
            }, 100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint) {
            mHandler.postDelayed({
                if (mLoadStatus == LoadStatus.INIT) {
                    loadDataAfterViewCreate()
                }
            }, 100)
        }
    }

    open fun onAccountChanged() {
        val loginService = ServiceRegistry2.getService(AccountService::class.java)
        // Reload only when the login state actually flips; cleanup events that leave it unchanged
        // do nothing.
        if (lastLogin != (loginService?.isLogin() ?: false)) {
            lastLogin = ServiceRegistry2.getService(AccountService::class.java)?.isLogin() ?: false
            loadingStatusLayout.showLoading()
            mLoadStatus = LoadStatus.INIT
            loadDataAfterViewCreate()
        }
    }

    /**
     * Any layout returned here must contain the three view ids looked up in onCreateView, or the
     * non-null casts throw.
     */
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


    abstract fun registerSupportCardAndCell(builder: TangramBuilder.InnerBuilder)

    abstract fun getTangramClickSupport(): SimpleClickSupport

    fun setupTangramEngine() {
        val engineBuilder = TangramBuilder.newInnerBuilder(context!!)
        // Cards and cells are registered on the builder before build() creates the engine.
        registerSupportCardAndCell(engineBuilder)
        engine = engineBuilder.build()
        // Register the click support, configure the engine and bind it to the list
        engine.ˎ(getTangramClickSupport())
        engine.ॱ(false)
        engine.ˊ(recyclerView)
        engine.ˏ().setFixOffset(0, 40, 0, 0)
    }

    fun appendContent(jsonArray: JSONArray, needParser: Boolean) {
        // The first page replaces the content; later pages are added to the last card or appended
        val canAppendData = engine.ˋ().ˊ().size > 0 || mRefreshStatus == RefreshStatus.LOAD_MORE
        if (canAppendData) {
            if (needParser) {
                val lastCard = engine.ˋ().ˊ()[engine.ˋ().ˊ().size - 1]
                lastCard.ˊ(engine.ˋ(jsonArray))
                lastCard.ʼ()
            } else {
                engine.ˏ(jsonArray)
            }
        } else {
            // Empty or loading placeholders are switched only on this replacing path; appended
            // pages leave them as they are.
            engine.ˎ(jsonArray)
            if (jsonArray.length() == 0) {
                loadingStatusLayout.showEmpty()
            } else {
                loadingStatusLayout.showContent()
            }
        }
    }

    fun showLoadError() {
        // An error replaces the list only when nothing is shown, so a failed refresh keeps earlier
        // content visible.
        if (engine.ˋ().ˊ().isEmpty()) {
            loadingStatusLayout.showError()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        engine.ˊ()
        engine.ʻ()
        // Pairs with addCleanupListener in onCreateView, so a destroyed view is never reloaded by
        // an account change.
        ListenerManager.getInstance().removeCleanupListener(accountChangeListener)
    }

    open fun setContent(jsonArray: JSONArray?) {
        if (jsonArray != null && jsonArray.length() > 0) {
            // Clear any earlier no-more-data mark so load-more works again on fresh content.
            resetNoMoreData()
            engine.ˎ(jsonArray)
            loadingStatusLayout.showContent()
        }else{
            // Both null and an empty array show the empty state.
            loadingStatusLayout.showEmpty()
        }
    }


    open fun loadDataAfterViewCreate(){}

    open fun loadData(refreshStatus: RefreshStatus) {}

    fun resetNoMoreData(){
        mPullRefreshLayout.resetNoMoreData()
    }
    /**
     *  完成相关操作
     */
    fun finishRefresh(success : Boolean = true){
        mPullRefreshLayout.finishRefresh(success)
    }

    fun finishLoadmore(success : Boolean = true){
        mPullRefreshLayout.finishLoadmore(success)
    }

    fun finishLoadmoreWithNoMoreData(){
        mPullRefreshLayout.setNoMoreData()
        (mPullRefreshLayout.footerView as? LoadMoreFooter)?.onPullFinish(mPullRefreshLayout,PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
        (mPullRefreshLayout.footerView as? LoadMoreFooter)?.requestLayout()
    }
}
