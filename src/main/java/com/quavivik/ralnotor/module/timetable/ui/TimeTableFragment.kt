/*
 * Hosts the timetable screen: a collapsible calendar whose content area holds a pull-to-refresh
 * course list, plus a month picker, a date header with animated day digits and a time-of-day cover
 * image. onCreateView inflates once and caches the root, then finds views, sizes the cover,
 * applies login visibility, offsets the top bar, wires three presenter/view pairs and registers
 * listeners, in that order because later steps read fields set by earlier ones. A date picked in
 * the month picker is stored in mSelectDay, written to the header and passed to the course list
 * presenter, and most reload paths reuse it. Work is gated on privacy acceptance and login, and
 * onDestroy undoes the registration and animations.
 */
package com.quavivik.ralnotor.module.timetable.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.module.timetable.calendar.CCalendarChooseMonthView
import com.quavivik.ralnotor.module.timetable.calendar.CCalendarView
import com.quavivik.ralnotor.module.timetable.calendar.TimeQuantum
import com.quavivik.ralnotor.module.timetable.view.TimeTableLinearLayoutManager
import com.quavivik.ralnotor.module.timetable.view.TimeTableRefreshHeader
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import app.core.AccountLoginManager
import app.core.AppConfig6
import app.core.AnalyticsTracker
import app.core.BIReportBuilder
import com.quavivik.ralnotor.module.timetable.contract.CalendarChooseMonthContract
import com.quavivik.ralnotor.module.timetable.contract.CalendarContract
import app.core.CalendarPresenter
import app.core.CalendarUtil
import app.core.ChooseMonthPresenter
import app.core.ConnectivityHelper
import com.quavivik.ralnotor.module.timetable.adapter.CourseAdapter
import app.core.CourseListCallback
import com.quavivik.ralnotor.module.timetable.contract.CourseListContract
import app.core.CourseListPresenter
import app.core.CourseListView
import app.core.DensityUtils
import app.core.ListenerManager
import com.quavivik.ralnotor.module.timetable.listener.OnTimeTableListener
import app.core.PrioritizedLifecycleListener
import app.core.PrioritizedRefreshListener
import app.core.PullRefreshTranslator
import app.core.RetrofitServiceFactory
import app.core.ServiceRegistry
import app.core.StatusBarHelper
import app.core.TimetableApi
import app.core.ImageViewExtKt2.displayNormalImage

class TimeTableFragment : AbstractFragment(), View.OnClickListener {

    /**
     * Kept across onCreateView calls so the same inflated tree is returned when the fragment's
     * view is created again.
     */
    private var rootView: View? = null
    private lateinit var mTopView:RelativeLayout
    private lateinit var mLoadingLayout: LoadingStatusLayout
    private lateinit var courseListContractView: CourseListContract.View //刚刚进入课表的View
    private lateinit var mCalendarChooseMonthContractView:CCalendarChooseMonthView //选择月份列表的View
    private lateinit var mCalendarPresenter:CalendarContract.Presenter //日历的Presenter
    private lateinit var mChooseMonthPresenter:CalendarChooseMonthContract.Presenter //选择月份列表的Presenter
    private lateinit var mCCalendarContractView:CCalendarView //日历的View
    private lateinit var mTvBackCurrentDay: TextView //回到今天的按钮
    private lateinit var recyclerView: RecyclerView //个人课表的列表
    private lateinit var mAdapter: CourseAdapter
    private lateinit var mExpandContentView:View //承载展开收起的动画View
    private lateinit var mTvSelectDay: TextView
    private lateinit var mTvSelectFakeDay: TextView
    private lateinit var mTvSelectWeek: TextView
    private lateinit var mTvSelectMonth: TextView
    private lateinit var mListener: OnTimeTableListener
    private lateinit var mIvCoverBackground: ImageView
    private lateinit var mIvSwitchCourseList: ImageView
    private lateinit var mTimeTableApi: TimetableApi
    private lateinit var refreshLayout: PullRefreshLayout
    private lateinit var courseListPresenter: CourseListContract.Presenter
    private lateinit var mDropDownFromTopAnimation:Animation
    private lateinit var mDropDownToBottomAnimation:Animation
    private lateinit var mRaiseFromBottomAnimation:Animation
    private lateinit var mRaiseToTopAnimation:Animation
    /**
     * About 1.995, so a 1080 px wide screen gives a cover height of 541 px.
     */
    private val RATIO_W_H_NORMAL = 375 / 188.0f //非刘海屏的宽和高的比例
    /**
     * About 2.287, so a 1080 px wide screen gives 472 px.
     */
    private val RATIO_W_H_NOTCH = 375 / 164.0f //刘海屏的宽和高的比例
    /**
     * Converted to pixels in adjustViewMargin and applied only below Android M.
     */
    private val TOOL_BAR_HEIGHT = 40.0f //标题栏高度(dp)
    /**
     * Stays null until the month picker reports a date, so a load made before any pick passes a
     * null day.
     */
    private var mSelectDay: Calendar? = null //选择的天
    private lateinit var mAnonymousView: View //匿名状态下展示的View
    private lateinit var mTvLogin:TextView //登录按钮
    private lateinit var mAnonymousTitle:View //匿名模式下的标题View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A later call reuses the cached tree; removeAllViewsInLayout empties its previous parent
        // so the tree can be attached again, since a view that still has a parent cannot be added
        // elsewhere.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_timetable, container, false)
        } else {
            val parent = rootView?.parent as ViewGroup?
            parent?.removeAllViewsInLayout()
        }
        // The same service instance is handed to every list load and red-dot call in this class.
        mTimeTableApi = RetrofitServiceFactory.createAuthenticatedService(TimetableApi::class.java)
        // initView must run first, because each following step reads lateinit views that it
        // assigns.
        initView(rootView!!, inflater)
        adjustTimeQuantumHeight()
        updateLoginView()
        adjustViewMargin()
        // Needs mAdapter, refreshLayout and mLoadingLayout from initView, and must precede
        // registerListener because the listeners call courseListPresenter.
        initPresenters() //初始化Presenter
        registerListener()
        return rootView
    }

    /**
     *  初始化View
     */
    private fun initView(view: View, inflater: LayoutInflater) {
        mCCalendarContractView = view.findViewById<View>(R.id.cc_calendar_view) as CCalendarView
        mTvSelectDay = view.findViewById<View>(R.id.tv_day) as TextView
        mTvSelectFakeDay = view.findViewById<View>(R.id.tv_day_fake) as TextView
        mTvSelectWeek = view.findViewById<View>(R.id.tv_week) as TextView
        mTvSelectMonth = view.findViewById<View>(R.id.tv_year_month) as TextView
        mTvBackCurrentDay = view.findViewById<View>(R.id.tv_back_to_current_day) as TextView
        mTvBackCurrentDay.setOnClickListener(this)
        mIvSwitchCourseList = view.findViewById<View>(R.id.iv_switch_to_courselist) as ImageView
        mExpandContentView = view.findViewById(R.id.fr_expand_content)!!
        mIvCoverBackground = view.findViewById<View>(R.id.img_cover) as ImageView
        mTopView = view.findViewById<View>(R.id.top_view) as RelativeLayout
        // The month picker is built in code and handed to the calendar view; its selection
        // callback drives the header and the course reload.
        mCalendarChooseMonthContractView = CCalendarChooseMonthView(activity!!)
        mCalendarChooseMonthContractView.setOnDataSelectListener(object :
            CCalendarChooseMonthView.OnDataSelectListener {
            override fun dataSelect(calendar: Calendar?, isClosePager: Boolean) {
                // The pick is stored first so that later pull-refresh, load-more and retry reuse
                // this day.
                mSelectDay = calendar
                applySelectDate(calendar)
                // When isClosePager is true, the calendar goes back to its closed mode (false)
                // after the pick.
                if (isClosePager) {
                    mCCalendarContractView.changeCalendarMode(false)
                }
                courseListPresenter.loadData(
                    activity,
                    mSelectDay,
                    RefreshStatus.INIT,
                    mTimeTableApi
                )
            }
        })
        mCCalendarContractView.setChooseMonthView(mCalendarChooseMonthContractView)
        // Inflates the course list into the calendar's content view with attachToRoot true, so the
        // loading, list and refresh views are looked up in that subtree rather than in the
        // fragment root.
        val coursesView = inflater.inflate(
            R.layout.activity_timetable_courselist,
            mCCalendarContractView.getContentView(), true
        )
        mLoadingLayout = coursesView.findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        recyclerView = coursesView.findViewById<View>(R.id.recyclerview) as RecyclerView
        refreshLayout = coursesView.findViewById<View>(R.id.pull_to_refresh_layout) as PullRefreshLayout
        val layoutManager = TimeTableLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val data = ArrayList<CourseInfoVO.CourseItem>()
        // Starts empty; the course list view, which gets this adapter in initPresenters, fills it.
        mAdapter = CourseAdapter(data, OnTimeTableListener.getDefaultMode())
        mAdapter.setOnItemClickListener(object: CourseAdapter.OnItemClickListener {
            override fun onItemClick(info: CourseInfoVO.CourseItem, position: Int) {
                var service : AnalyticsTracker? = null
                // The tracker may be absent from the registry; the event is sent only when the
                // tracker, a content id and a video status are all present.
                service = ServiceRegistry.getInstance().get(AnalyticsTracker::class.java)
                service?.let { tracker ->
                    info.contentId?.toLong()?.let { contentId ->
                        info.videoInfo?.videoStatus?.toInt()?.let { videoStatus ->
                            tracker.onNamedIntEvent(context, contentId.toString(), videoStatus)
                        }
                    }
                }
                // Always passes the default mode, so this report's display_type is "calender".
                biForCurriculumEnterCourse(OnTimeTableListener.getDefaultMode())
            }

        })
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(mAdapter)
        // Retry on the loading layout repeats a full INIT load for the stored day.
        mLoadingLayout.setOnRetryListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                courseListPresenter.loadData(activity,mSelectDay,RefreshStatus.INIT,mTimeTableApi)
            }
        })
        setupRefreshLayout()
        mIvSwitchCourseList.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (mListener != null) {
                    mListener.onCourseListSwitch(OnTimeTableListener.getDefaultMode())
                }
            }
        })
        mAnonymousView = view.findViewById(R.id.ll_anonymity_container)!!
        mTvLogin = view.findViewById<View>(R.id.btn_anonymity_login) as TextView
        mTvLogin.setOnClickListener(this)
        // Each animation is loaded once and reused; the two outgoing ones share dropAnimation,
        // which shows the fake day view only while they run.
        mDropDownFromTopAnimation = AnimationUtils.loadAnimation(context,R.anim.anim_drop_down_from_top)
        mDropDownToBottomAnimation = AnimationUtils.loadAnimation(context,R.anim.anim_drop_down_to_bottom)
        mDropDownToBottomAnimation.setAnimationListener(dropAnimation)
        mRaiseToTopAnimation = AnimationUtils.loadAnimation(context,R.anim.anim_raise_up_to_top)
        mRaiseToTopAnimation.setAnimationListener(dropAnimation)
        mRaiseFromBottomAnimation = AnimationUtils.loadAnimation(context,R.anim.anim_raise_up_from_bottom)
        // This title is shown only in anonymous mode; adjustViewMargin reads its layout params
        // later.
        mAnonymousTitle = view.findViewById(R.id.title)!!
    }

    /**
     * 外界刷新界面
     */
    fun refreshData() {
        // Runs only while resumed, with privacy accepted and a logged-in user; it then reloads the
        // list for the stored day, refreshes that day's month in the calendar and marks the red
        // dot read.
        if (isResumed) {
            if (!isInSilenceMode()) {
                updateLoginView()
                val accountLoginManager = AccountLoginManager.getInstance()
                if(accountLoginManager.isLoggedIn) {
                    courseListPresenter.loadData(activity,mSelectDay,RefreshStatus.INIT,mTimeTableApi)
                    mSelectDay?.let { mCalendarPresenter.monthChange(it.year, it.month) }
                    refreshUI()
                }
            }
        }
    }

    /**
     * 判断当前天是否需要刷新
     */
    private fun checkCurrentDayUpdate()
    {
        // java.util.Calendar months are zero-based, so 1 is added before comparing with the
        // selected date's month, which the header also prints directly; March is read as 2 and
        // compared as 3.
        val cd = java.util.Calendar.getInstance()
        val cYear = cd.get(java.util.Calendar.YEAR)
        val cMonth = cd.get(java.util.Calendar.MONTH) + 1
        val cDay = cd.get(java.util.Calendar.DATE)
        val calendar = mCCalendarContractView.getSelectedDate()
        // Called on reconnect: any mismatch in year, month or day with today refreshes the
        // calendar's current day, and if the stored day was flagged as today the calendar also
        // scrolls to it.
        if(cYear != calendar.year
            || cMonth != calendar.month
            || cDay != calendar.day){
            mCCalendarContractView.refreshCurrentDay()
            if(mSelectDay?.isCurrentDay == true) {
                mCCalendarContractView.scrollToCurrentDay()
            }
        }
    }

    /**
     * 更新登录UI
     */
    private fun updateLoginView() {
        val accountLoginManager = AccountLoginManager.getInstance()
        // Logged-in users see the cover and the switch button and get the time-of-day image;
        // anonymous users see the login panel and its title instead.
        if(accountLoginManager.isLoggedIn) {
            mAnonymousView.visibility = View.GONE
            mAnonymousTitle.visibility = View.GONE
            mIvSwitchCourseList.visibility = View.VISIBLE
            mIvCoverBackground.visibility = View.VISIBLE
            setTimeQuantumBackground()
        } else {
            mAnonymousView.visibility = View.VISIBLE
            mAnonymousTitle.visibility = View.VISIBLE
            mIvSwitchCourseList.visibility = View.GONE
            mIvCoverBackground.visibility = View.GONE
        }
    }

    /**
     * 注册监听器
     */
    private fun registerListener()
    {
        // Paired with unRegisterListener, which runs in onDestroy and not in onDestroyView.
        ListenerManager.getInstance().addLifecycleListener(mOnUserChangedListener)
        ListenerManager.getInstance().addRefreshListener(foregroundListener)
        ConnectivityHelper.getInstance(appContext).addListener(connectChangedListener)
    }

    /**
     * 取消监听器
     */
    private fun unRegisterListener()
    {
        ListenerManager.getInstance().removeLifecycleListener(mOnUserChangedListener)
        ListenerManager.getInstance().removeRefreshListener(foregroundListener)
        ConnectivityHelper.getInstance(appContext).removeListener(connectChangedListener)
    }

    /**
     *连接监听器
     */
    private val connectChangedListener = object : ConnectivityHelper.OnConnectChangedListener{
        // Disconnection is ignored; only reconnection triggers work.
        override fun onDisconnected() {

        }

        override fun onConnected() {
            // Reapplies login visibility first, then checks whether today has changed.
            updateLoginView()
            checkCurrentDayUpdate() //如果是跳转到当天
        }

    }

    /**
     * 用户变化监听器
     */
    private val mOnUserChangedListener = object : PrioritizedLifecycleListener(ListenerPriority.LOWEST) {
        override fun onBackground() {}

        // Registered at the lowest priority; on foreground it repeats the logged-in reload of the
        // list and the stored day's month, without the red-dot call that refreshData adds.
        override fun onForeground() {
            updateLoginView()
            val accountLoginManager = AccountLoginManager.getInstance()
            if(accountLoginManager.isLoggedIn) {
                courseListPresenter.loadData(activity,mSelectDay,RefreshStatus.INIT,mTimeTableApi)
                mSelectDay?.let { mCalendarPresenter.monthChange(it.year, it.month) }
            }
        }

        override fun onClose() {}
    }

    /**
     * 前台监听器
     */
    private val foregroundListener = object : PrioritizedRefreshListener(ListenerPriority.LOWEST) {
        // Performs the same reload as onForeground, after the base onRefresh has run.
        override fun onRefresh() {
            super.onRefresh()
            updateLoginView()
            val accountLoginManager = AccountLoginManager.getInstance()
            if(accountLoginManager.isLoggedIn) {
                courseListPresenter.loadData(activity,mSelectDay,RefreshStatus.INIT,mTimeTableApi)
                mSelectDay?.let { mCalendarPresenter.monthChange(it.year, it.month) }
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnTimeTableListener or this cast throws
        // ClassCastException; mListener receives the list-switch and list-action callbacks.
        mListener = activity as OnTimeTableListener
    }

    /**
     * Tears down in this order: the calendar presenter, through a cast to its concrete class, then
     * the three listeners, the four shared animations and the month picker.
     */
    override fun onDestroy() {
        super.onDestroy()
        (mCalendarPresenter as CalendarPresenter).onDestroy()
        unRegisterListener()
        cancelAnimation()
        mCalendarChooseMonthContractView.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back_to_current_day -> {
                // Scrolls first, so getSelectedDate below reads the calendar's selection after the
                // scroll; this load uses that date, not mSelectDay.
                mCCalendarContractView.scrollToCurrentDay()
                mTvBackCurrentDay.visibility = View.GONE
                courseListPresenter.loadData(activity,mCCalendarContractView.getSelectedDate(),RefreshStatus.INIT,mTimeTableApi)
                // Closes the calendar (mode false) and reports a back_today event.
                mCCalendarContractView.changeCalendarMode(false)
                biForCurriculumBackToday()
            }
            R.id.btn_anonymity_login -> {
                foregroundLogin()
            }
        }
    }

    /**
     * 操作UI
     */
    private fun applySelectDate(calendar: Calendar?) {
        // In silence mode the header stays unchanged and no digit animation runs.
        if(isInSilenceMode()) return
        var old = 0
        //有文字的时候
        if (mTvSelectDay.text.toString().isNotEmpty()) {
            old = mTvSelectDay.text.toString().toInt() //旧值
            mTvSelectFakeDay.text = mTvSelectDay.text.toString()
        }
        // Day and month are zero-padded to two digits, so 7 becomes "07"; after the Int cast
        // below, calendar is smart-cast to non-null for the rest of the method.
        mTvSelectDay.text = String.format("%02d", calendar?.day)
        val week = calendar?.week as Int
        mTvSelectWeek.text = CalendarUtil.Companion(null).getWeekText(week,activity)
        val month = String.format("%02d", calendar.month)
        mTvSelectMonth.text = getString(R.string.timetable_month_year, month, calendar.year.toString())
        // The back-to-today button shows only when a day other than today is selected.
        if (calendar.isCurrentDay) {
            mTvBackCurrentDay.visibility = View.GONE
        } else {
            mTvBackCurrentDay.visibility = View.VISIBLE
        }
        // The direction depends on the day number alone: going from 15 to 3 raises both digits,
        // while 3 to 15, equal days, or 15 in one month to 20 in another all drop down.
        if(old > calendar.day)
        {
            raiseUpFromBottomAnimation(mTvSelectDay)
            raiseUpToTopAnimation(mTvSelectFakeDay)
        } else {
            dropDownFromTopAnimation(mTvSelectDay)
            dropDownToBottomAnimation(mTvSelectFakeDay)
        }
    }

    /**
     * 设置下拉刷新的响应处理
     */
    private fun setupRefreshLayout() {
        // Header and footer both use full parallax; auto loading lets load-more start without a
        // manual pull, and each gesture passes its own RefreshStatus for the stored day.
        refreshLayout.setTargetView(recyclerView)
        refreshLayout.setHeaderView(TimeTableRefreshHeader(activity!!))
        refreshLayout.setRefreshEnable(true)
        refreshLayout.setHeaderShowGravity(PullRefreshTranslator.MODE_PARALLAX_FULL)
        refreshLayout.setFooterView(LoadMoreFooter(activity!!))
        refreshLayout.setLoadMoreEnable(true)
        refreshLayout.setAutoLoadingEnable(true)
        refreshLayout.setFooterShowGravity(PullRefreshTranslator.MODE_PARALLAX_FULL)
        refreshLayout.setOnRefreshListener(object: PullRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {
                courseListPresenter.loadData(activity,mSelectDay,RefreshStatus.LOAD_MORE,mTimeTableApi)
            }

            override fun onRefresh() {
                courseListPresenter.loadData(activity,mSelectDay,RefreshStatus.PULL_REFRESH,mTimeTableApi)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the red dot read, then starts the calendar in closed mode (false), the same mode
        // the picker and the back-to-today button return to.
        refreshUI()
        mCCalendarContractView.setCalendarMode(false)
    }

    /**
     * 刷新UI
     */
    private fun refreshUI()
    {
        // The red-dot read call, which takes the timetable API, is skipped until privacy is
        // accepted.
        if(!isInSilenceMode()) {
            //红点已读的维护
            courseListPresenter.setRedDotRead(activity,mTimeTableApi)
        }
    }

    /**
     * 设置时间段的背景图片
     */
    private fun setTimeQuantumBackground() {
        // Any quantum other than morning, noon or afternoon falls through to the evening image;
        // the same drawable is passed for all three image arguments.
        val  quantum = CalendarUtil.Companion(null).getTimeQuantum()
        when(quantum) {
            TimeQuantum.MORNING -> {
                displayNormalImage(mIvCoverBackground,R.drawable.icon_morning,R.drawable.icon_morning,R.drawable.icon_morning)
            }
            TimeQuantum.NOON -> {
                displayNormalImage(mIvCoverBackground,R.drawable.icon_noon,R.drawable.icon_noon,R.drawable.icon_noon)
            }
            TimeQuantum.AFTERNOON -> {
                displayNormalImage(mIvCoverBackground,R.drawable.icon_afternoon,R.drawable.icon_afternoon,R.drawable.icon_afternoon)
            }
            else -> {
                displayNormalImage(mIvCoverBackground,R.drawable.icon_evening,R.drawable.icon_evening,R.drawable.icon_evening)
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private fun getScreenWidth():Int
    {
        val dm = DisplayMetrics()
        val windowManager = activity!!.windowManager
        // From API 17 getRealMetrics gives the full display size including system bars; older
        // releases fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getRealMetrics(dm)
        } else {
            windowManager.defaultDisplay.getMetrics(dm)
        }
        return dm.widthPixels
    }

    /**
     * 根据WidthRatio设置HeightRatio
     * 以下以375 * 188 比例为准
     * 有刘海屏则375 * 164
     */
    private fun adjustTimeQuantumHeight() {
        if(isInSilenceMode()) return
        val screenWidth = getScreenWidth()
        // Float division, then truncation: a 1080 px screen gives height 541 and notchHeight 472.
        val height = (screenWidth / RATIO_W_H_NORMAL).toInt() //normal height
        val notchHeight = (screenWidth / RATIO_W_H_NOTCH).toInt() //notch height
        // On a notched device the cover keeps its full height at top margin 0; otherwise the
        // margin is notchHeight minus height, for example -69 at 1080 px, which shifts the cover
        // up by that amount.
        if(mIvCoverBackground.layoutParams is ViewGroup.MarginLayoutParams)
        {
            (mIvCoverBackground.layoutParams as ViewGroup.MarginLayoutParams).height = height
            (mIvCoverBackground.layoutParams as ViewGroup.MarginLayoutParams).topMargin = if(isNotch()) 0 else notchHeight - height
        }
    }

    /**
     * 判断机型是不是刘海屏
     */
    private fun isNotch():Boolean
    {
        // In silence mode this returns false without querying the device.
        if(isInSilenceMode()) return false
        return StatusBarHelper.hasNotch(activity)
    }

    /**
     * 初始化Presenter
     */
    private fun initPresenters()
    {
        // The callback sends list alerts to the host activity and calendar alerts to the calendar
        // view.
        courseListContractView = CourseListView(
            activity,
            mAdapter,
            refreshLayout,
            mLoadingLayout,
            object : CourseListCallback{
                override fun onListAction(
                    alert: Boolean
                ) {
                    mListener.onListAction(alert)
                }

                override fun onCalendarAction(
                    alert: Boolean
                ) {
                    mCCalendarContractView.onCalendarAction(alert)
                }
            }
        )
        // Each view and presenter hold a reference to each other; the last two lines cross-link
        // the calendar and month-picker presenters through casts to their concrete classes.
        courseListPresenter = CourseListPresenter(courseListContractView)
        courseListContractView.setPresenter(courseListPresenter)
        mCalendarPresenter = CalendarPresenter(mCCalendarContractView)
        mCCalendarContractView.setPresenter(mCalendarPresenter)
        mChooseMonthPresenter = ChooseMonthPresenter(mCalendarChooseMonthContractView)
        mCalendarChooseMonthContractView.setPresenter(mChooseMonthPresenter)
        (mCalendarPresenter as CalendarPresenter).setChooseMonthPresenter(mChooseMonthPresenter)
        (mChooseMonthPresenter as ChooseMonthPresenter).setCalendarPresenter(mCalendarPresenter)
    }

    /**
     * 前台唤起登录操作
     */
    private fun foregroundLogin()
    {
        // Starts the login flow from the anonymous panel's button; this method does not change
        // visibility itself, which happens only when updateLoginView next runs.
        AccountLoginManager.getInstance().login(activity, false, null)
    }

    /**
     * 调整根部距离顶部距离
     */
    private fun adjustViewMargin()
    {
        // Below Android M the top bar gets a fixed height of 40 dp (120 px at density 3) and the
        // anonymous title gets no top margin; from M on, the top bar's existing margin grows by
        // the status bar height.
        if(!StatusBarHelper.isSdkAtLeastM()) {
            if(mTopView.layoutParams is ViewGroup.MarginLayoutParams){
                (mTopView.layoutParams as ViewGroup.MarginLayoutParams).height = DensityUtils.dpToPx(context,TOOL_BAR_HEIGHT)
                // Reassigning the same params makes the view request a layout with the changed
                // values.
                mTopView.layoutParams = mTopView.layoutParams
            }
            if(mAnonymousTitle.layoutParams is ViewGroup.MarginLayoutParams) {
                (mAnonymousTitle.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                mAnonymousTitle.layoutParams = mAnonymousTitle.layoutParams
            }
        } else {
            // The += adds to the current top margin rather than replacing it.
            val statusBarHeight  = StatusBarHelper.getStatusBarHeight(activity)
            if(mTopView.layoutParams is ViewGroup.MarginLayoutParams) {
                (mTopView.layoutParams as ViewGroup.MarginLayoutParams).topMargin += statusBarHeight
                mTopView.layoutParams = mTopView.layoutParams
            }
        }
    }

    /**
     * 设置从上往下渐入的动画
     */
    private fun dropDownFromTopAnimation(view: View)
    {
        // One Animation object is shared by every call; starting it again restarts it on the given
        // view.
        view.startAnimation(mDropDownFromTopAnimation)
    }

    /**
     * 设置从上往下渐出的动画
     */
    private fun dropDownToBottomAnimation(view: View)
    {
        view.startAnimation(mDropDownToBottomAnimation)
    }

    /**
     * 设置从下往上渐入的动画
     */
    private fun raiseUpFromBottomAnimation(view: View)
    {
        view.startAnimation(mRaiseFromBottomAnimation)
    }

    /**
     * 设置从下往上渐出的动画
     */
    private fun raiseUpToTopAnimation(view: View)
    {
        view.startAnimation(mRaiseToTopAnimation)
    }

    /**
     * 取消所有动画
     */
    private fun cancelAnimation()
    {
        // Cancels all four shared animations, the same objects that the header reuses.
        mDropDownFromTopAnimation.cancel()
        mDropDownToBottomAnimation.cancel()
        mRaiseToTopAnimation.cancel()
        mRaiseFromBottomAnimation.cancel()
    }

    /**
     * Attached only to the two outgoing animations, so the fake day view is visible only while the
     * old digit slides away.
     */
    private val dropAnimation = object :Animation.AnimationListener{
        override fun onAnimationRepeat(animation: Animation) {
            //do nothing
        }

        override fun onAnimationEnd(animation: Animation) {
            mTvSelectFakeDay.visibility = View.GONE
        }

        override fun onAnimationStart(animation: Animation) {
            mTvSelectFakeDay.visibility = View.VISIBLE
        }

    }

    private fun biForCurriculumBackToday()
    {
        // The event name and parameter values are sent as literal strings.
        BIReportBuilder.create().initEvent(activity,"back_today").sendEvent()
    }
    private fun biForCurriculumEnterCourse(mode: Int) {
        // A mode equal to the default yields "calender"; any other mode yields "list".
        val displayType = if(mode == OnTimeTableListener.getDefaultMode()) "calender" else "list"
        BIReportBuilder.create().initEvent(activity,"enter_course").addParam("display_type",displayType).sendEvent()
    }

    /** Silent until the user accepts the privacy policy: no red dot read, no display or notch query, no day shown. */
    private fun isInSilenceMode() = !AppConfig6.getInstance().isPrivacyAccepted()

    /**
     * Only calls through; the listeners and the cached root view remain until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
