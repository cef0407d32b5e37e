/*
 * Shows the timetable's course list in a pull-to-refresh RecyclerView, lets the host switch to
 * calendar view, and shows a login prompt instead of the switch icon while the user is logged out.
 * All loading goes through a presenter created in initContract, which drives a CourseListView
 * wrapping the adapter, the refresh layout and the loading layout. Each load passes the
 * TimetableApi service and a RefreshStatus of INIT, PULL_REFRESH or LOAD_MORE. Two ListenerManager
 * listeners reload after foregrounding or an account change. They are registered at the end of
 * onCreateView and removed in onDestroy.
 */
package com.quavivik.ralnotor.module.timetable.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.AnalyticsTracker
import app.core.BIReportBuilder
import app.core.AccountLoginManager
import app.core.CourseListPresenter
import app.core.CourseListView
import app.core.DensityUtils
import app.core.ListenerManager
import app.core.PrioritizedLifecycleListener
import app.core.PrioritizedRefreshListener
import app.core.PullRefreshTranslator
import app.core.RetrofitServiceFactory
import app.core.ServiceRegistry
import app.core.StatusBarHelper
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.module.timetable.adapter.CourseAdapter
import com.quavivik.ralnotor.module.timetable.contract.CourseListContract
import com.quavivik.ralnotor.module.timetable.listener.OnTimeTableListener
import com.quavivik.ralnotor.module.timetable.view.TimeTableLinearLayoutManager
import com.quavivik.ralnotor.module.timetable.view.TimeTableRefreshHeader
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO
import app.core.TimetableApi
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout

/**
 * 全部课程，支持日历切换
 */
class CourseListFragment : AbstractFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var refreshLayout: PullRefreshLayout
    private lateinit var mLoadingLayout: LoadingStatusLayout
    /**
     * Set in onAttach from the host activity, which must implement OnTimeTableListener or the cast
     * throws.
     */
    private lateinit var mListener: OnTimeTableListener
    private lateinit var mIvSwitchToCalendar: ImageView
    private lateinit var toolbar: Toolbar

    /**
     * Created together with courseListPresenter in initContract; each holds a reference to the
     * other.
     */
    private lateinit var courseListContractView: CourseListContract.View
    private lateinit var courseListPresenter: CourseListContract.Presenter

    private lateinit var mAdapter: CourseAdapter

    private lateinit var mAnonymousTitleView: TextView
    private lateinit var mAnonymousView: View

    /**
     * Created once per onCreateView and passed to every load and red-dot call.
     */
    private lateinit var mTimeTableApi: TimetableApi

    /**
     * In dp; used only below API M, where DensityUtils converts it to pixels for the toolbar
     * height.
     */
    private val TOOL_BAR_HEIGHT = 40.0f

    private lateinit var mTvLogin: TextView

    /**
     * Lowest priority. On foreground it re-syncs the login-dependent views and reloads from
     * scratch only when logged in, so a logged-out user gets the prompt without a request.
     * Background and close do nothing.
     */
    private val connectChangedListener = object : PrioritizedLifecycleListener(ListenerPriority.LOWEST) {
        override fun onForeground() {
            refreshUI()
            val loginManager = AccountLoginManager.getInstance()
            if (loginManager.isLoggedIn) {
                courseListPresenter.loadData(activity, null, RefreshStatus.INIT, mTimeTableApi)
            }
        }

        override fun onBackground() {

        }

        override fun onClose() {

        }
    }

    /**
     * Runs the same steps as the foreground callback whenever a refresh notification arrives.
     */
    private val mOnUserChangedListener = object : PrioritizedRefreshListener(ListenerPriority.LOWEST) {
        override fun onRefresh() {
            refreshUI()
            val loginManager = AccountLoginManager.getInstance()
            if (loginManager.isLoggedIn) {
                courseListPresenter.loadData(activity, null, RefreshStatus.INIT, mTimeTableApi)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mListener = activity as OnTimeTableListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be assigned before the first loadData below and before either listener can fire.
        mTimeTableApi = RetrofitServiceFactory.createService(TimetableApi::class.java)
        val view = inflater.inflate(R.layout.fragment_course_list, container, false)
        mRecyclerView = view.findViewById<View>(R.id.recyclerview)!! as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as PullRefreshLayout
        mLoadingLayout = view.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        toolbar = view.findViewById<View>(R.id.toolbar)!! as Toolbar

        // From API M, height and top padding both grow by the status bar height. For example, a
        // 120px toolbar with a 60px status bar becomes 180px, and its content is pushed down 60px.
        // Older versions get a fixed 40dp height.
        if (StatusBarHelper.isSdkAtLeastM()) {
            val statusBarHeight = StatusBarHelper.getStatusBarHeight(activity)
            toolbar.layoutParams.height = toolbar.layoutParams.height + statusBarHeight
            toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + statusBarHeight, toolbar.paddingRight, toolbar.paddingBottom)
        } else {
            toolbar.layoutParams.height = DensityUtils.dpToPx(context,TOOL_BAR_HEIGHT)
        }

        val linearLayoutManager = TimeTableLinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = linearLayoutManager

        //初始化视频列表
        mAdapter = CourseAdapter(ArrayList<CourseInfoVO.CourseItem>(), OnTimeTableListener.currentMode)
        mAdapter.setOnItemClickListener(object : CourseAdapter.OnItemClickListener {
            // The analytics event is sent only when a tracker is registered and both contentId and
            // video status are non-null. The BI event below is sent on every click either way.
            override fun onItemClick(info: CourseInfoVO.CourseItem, position: Int) {
                val analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker::class.java)
                if (analyticsTracker != null) {
                    val contentId = info.contentId?.toLong()
                    if (contentId != null) {
                        val videoStatus = info.videoInfo?.videoStatus?.toInt()
                        if (videoStatus != null) {
                            analyticsTracker.onNamedIntEvent(this@CourseListFragment.context, contentId.toString(), videoStatus)
                        }
                    }
                }
                biForCurriculumEnterCourse(OnTimeTableListener.listMode)
            }
        })
        mRecyclerView.adapter = mAdapter
        // Retry restarts loading from the first page.
        mLoadingLayout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                courseListPresenter.loadData(activity, null, RefreshStatus.INIT, mTimeTableApi)
            }
        })
        // Order matters here: setupRefreshLayout wires callbacks that call the presenter, and
        // initContract creates it. Both must run before the first loadData.
        mLoadingLayout.showLoading()
        setupRefreshLayout()
        initContract()

        courseListPresenter.loadData(activity, null, RefreshStatus.INIT, mTimeTableApi)

        mIvSwitchToCalendar = view.findViewById<View>(R.id.iv_switch_to_calendar)!! as ImageView
        mIvSwitchToCalendar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the current mode to the host, which performs the switch.
                mListener?.switchMode(OnTimeTableListener.currentMode)
            }
        })

        mAnonymousView = view.findViewById<View>(R.id.ll_anonymity_container)!!
        mAnonymousTitleView = view.findViewById<View>(R.id.text_anonymity_content)!! as TextView
        mAnonymousTitleView.text = resources.getString(R.string.tab_timetable_name)
        mTvLogin = view.findViewById<View>(R.id.btn_anonymity_login)!! as TextView
        mTvLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only starts login. The views are re-synced later by the refresh listener or
                // refreshData, not here.
                AccountLoginManager.getInstance().login(activity, false, null)
            }
        })
        // Runs after every view it touches has been assigned. The listeners are registered last,
        // so their callbacks always find the presenter and views ready.
        refreshUI()
        registerListener()
        return view
    }

    /**
     * Toggles visibility only and never loads. Logged out shows the prompt and hides the calendar
     * switch; logged in does the reverse.
     */
    private fun refreshUI() {

        val loginManager = AccountLoginManager.getInstance()
        if (loginManager.isLoggedIn) {
            mAnonymousView.visibility = View.GONE
            mIvSwitchToCalendar.visibility = View.VISIBLE
        } else {
            mAnonymousView.visibility = View.VISIBLE
            mIvSwitchToCalendar.visibility = View.GONE
        }
    }

    /**
     * Pairs with registerListener so the ListenerManager singleton stops calling into this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterListener()
    }


    /**
     * 刷新数据
     */
    fun refreshData() {
        // Does nothing unless the fragment is resumed and isFragmentInvalid is false. When logged
        // in, it also marks the schedule red dot as read after starting the reload.
        if (isResumed) {
            if (!isFragmentInvalid()) {
                refreshUI()
                val loginManager = AccountLoginManager.getInstance()
                if (loginManager.isLoggedIn) {
                    courseListPresenter.loadData(activity, null, RefreshStatus.INIT, mTimeTableApi)
                    setScheduleRedDot()
                }
            }
        }
    }

    private fun registerListener() {
        ListenerManager.getInstance().addLifecycleListener(connectChangedListener)
        ListenerManager.getInstance().addRefreshListener(mOnUserChangedListener)
    }

    private fun unRegisterListener() {
        ListenerManager.getInstance().removeLifecycleListener(connectChangedListener)
        ListenerManager.getInstance().removeRefreshListener(mOnUserChangedListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter exists by now because onCreateView, which runs initContract, precedes
        // onActivityCreated.
        setScheduleRedDot()
    }

    private fun setScheduleRedDot() {
        // Skipped when isFragmentInvalid reports true, so no request is made for an unusable
        // fragment.
        if (!isFragmentInvalid()) {
            courseListPresenter.setRedDotRead(activity, mTimeTableApi)
        }
    }

    private fun setupRefreshLayout() {
        // The header handles pull-down (PULL_REFRESH). The footer with auto loading requests the
        // next page (LOAD_MORE) when the list end is reached. Both use parallax display.
        refreshLayout.setTargetView(mRecyclerView)
        refreshLayout.setHeaderView(TimeTableRefreshHeader(activity!!))
        refreshLayout.setRefreshEnable(true)
        refreshLayout.setHeaderShowGravity(PullRefreshTranslator.MODE_PARALLAX_FULL)
        refreshLayout.setFooterView(LoadMoreFooter(activity!!))
        refreshLayout.setLoadMoreEnable(true)
        refreshLayout.setAutoLoadingEnable(true)
        refreshLayout.setFooterShowGravity(PullRefreshTranslator.MODE_PARALLAX_FULL)
        refreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {
                courseListPresenter.loadData(activity, null, RefreshStatus.LOAD_MORE, mTimeTableApi)
            }

            override fun onRefresh() {
                courseListPresenter.loadData(activity, null, RefreshStatus.PULL_REFRESH, mTimeTableApi)
            }

        })
    }

    private fun initContract() {
        // The last constructor argument is passed as null. Setting the presenter back on the view
        // completes the two-way link.
        courseListContractView = CourseListView(activity, mAdapter!!, refreshLayout!!, mLoadingLayout!!, null)
        courseListPresenter = CourseListPresenter(courseListContractView)
        courseListContractView.setPresenter(courseListPresenter)
    }

    /**
     * 埋点_课程列表页_进入课程
     */
    private fun biForCurriculumEnterCourse(mode: Int) {
        // Any mode other than calendarMode is reported as list.
        var displayType = if (mode == OnTimeTableListener.calendarMode) {
            "calender"
        } else {
            "list"
        }
        // Sends the enter_course BI event with display_type set to calender or list.
        BIReportBuilder.create().initEvent(activity, "enter_course").addParam("display_type", displayType).sendEvent()
    }
}
