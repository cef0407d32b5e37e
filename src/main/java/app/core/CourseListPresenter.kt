/*
 * Presenter that pages a timetable course list forward and backward around a selected day, and
 * separately marks a red dot as read. loadData resets paging state on INIT, picks the direction
 * from the refresh status, builds a CourseVO request and runs it on a pool scheduler after a 250
 * ms delay. It then unwraps the response, reverses items for pull refresh, formats their dates,
 * and computes day markers, highlights and date headings. On the main thread it updates the shared
 * offsets and locationTime and drives the view. Those fields are read when the next request is
 * built, so each load depends on the earlier ones having finished.
 */
package app.core

import android.app.Activity
import com.haibin.calendarview.Calendar
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO
import com.quavivik.ralnotor.module.timetable.vo.CourseVO
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.quavivik.ralnotor.module.timetable.contract.CourseListContract
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * The constructor registers this presenter with the view in init, so the view can call back into
 * it as soon as it is built.
 */
class CourseListPresenter(view: CourseListContract.View) : CourseListContract.Presenter {
    var view: CourseListContract.View = view
    /**
     * 是否是向后拉去数据
     */
    private var isNext = true
    /**
     * Page size sent with every request; each offset also grows by exactly this amount after a
     * non-empty page, whatever number of items came back.
     */
    private val limit = 20

    /**
     * 0为暂无位置信息
     */
    private var locationTime = 0L

    /**
     * 从前面开始的序号
     */
    private var startRefresh = 0

    /**
     * 从后面开始的序号
     */
    private var startLoad = 0

    private val DELAY_TIME = 250L

    init {
        view.setPresenter(this)
    }

    /**
     * A null selectDay sends a null date. Any other status keeps the previous isNext and leaves
     * the offsets unchanged.
     */
    override fun loadData(activity: Activity?, selectDay: Calendar?, refreshStatus: RefreshStatus, mTimeTableApi: TimetableApi) {
        when (refreshStatus) {
            // INIT re-enables both directions and clears all paging state, so a new day starts
            // from offset 0 with no location time.
            RefreshStatus.INIT -> {
                view.setPrevEnabled(true)
                view.setNextEnabled(true)
                isNext = true
                locationTime = 0L
                startRefresh = 0
                startLoad = 0
            }
            RefreshStatus.LOAD_MORE -> isNext = true
            RefreshStatus.PULL_REFRESH -> isNext = false
            else -> {
            }
        }
        val courseVO = CourseVO()
        var date = selectDay?.let {
            val year = it.year
            val month = selectDay.month
            val day = selectDay.day
            CalendarDateUtils.formatRequestDate(CalendarDateUtils.formatDate(year, month, day))
        }
        courseVO.setDate(date)
        courseVO.setNext(isNext)
        courseVO.setLimit(limit)
        courseVO.setLocationTime(locationTime)
        // The direction decides which offset is sent: forward pages use startLoad, and pull
        // refresh uses startRefresh.
        when (isNext) {
            true -> courseVO.setStart(startLoad)
            false -> courseVO.setStart(startRefresh)
        }
        val disposable = mTimeTableApi.getCourseList(courseVO)
                .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map { SingleResponseMapper<CourseInfoVO>().extractData(it) }
                .map(object : Function<CourseInfoVO, CourseInfoVO> {
                    override fun apply(courseInfoVO: CourseInfoVO): CourseInfoVO {
                        // The items are copied first because the original list is cleared below
                        // and then refilled. Without the copy, the loop would iterate an already
                        // emptied list.
                        var courseList: ArrayList<CourseInfoVO.CourseItem>? = null
                        if (courseInfoVO.getItems() != null) {
                            courseList = ArrayList(courseInfoVO.getItems())
                        }
                        // For example, a pull refresh page [A, B, C] is re-added as [C, B, A].
                        if (refreshStatus == RefreshStatus.PULL_REFRESH) {  // 下拉刷新，key序号逆序
                            courseList = if (courseInfoVO.getItems() == null) {
                                null
                            } else ArrayList(courseInfoVO.getItems().reversed())
                        }
                        // The same list instance is cleared and refilled, so the response object
                        // keeps its list but now holds the formatted items.
                        courseInfoVO.getItems()?.clear()
                        courseList?.forEach {
                            if (it.getAxisDate() != null) {
                                it.setAxisDate(CalendarDateUtils.formatDisplayDate(it.getAxisDate()))
                            }
                            if (it.getStartDate() != null) {  // 格式化数据startdate
                                it.setStartDate(CalendarDateUtils.formatDisplayDate(it.getStartDate()))
                            }
                            if (it.getEndDate() != null) {
                                it.setEndDate(CalendarDateUtils.formatDisplayDate(it.getEndDate()))
                            }
                            courseInfoVO.getItems()?.add(it)
                        }
                        //判断当前数据item是否要显示时间点，以及当天的标记点是否要高亮显示
                        if (courseInfoVO.getItems() != null && !courseInfoVO.getItems().isEmpty()) {
                            // startDateStr holds the last date part shown, mMakerKey the day key
                            // of the last visible mark, and index the position of that mark.
                            // moreThanOneReplayCount only acts as a flag that is set and cleared
                            // within one iteration.
                            var startDateStr = ""
                            var mMakerKey = ""
                            var index = 0
                            var startDate = ""
                            var moreThanOneReplayCount = 0
                            for (i in courseInfoVO.getItems().indices) {
                                val item = courseInfoVO.getItems()[i]

                                // 回放状态为2、开始和结束不在同一天且未删除的课程
                                if (item.getVideoInfo()?.getVideoStatus() == 2
                                        && !CalendarDateUtils.isSameDay(item.getStartDate(), item.getEndDate())
                                        && item.getDeleteStatus() == 0) {
                                    moreThanOneReplayCount = 1
                                }
                                //判断点的来源数组是否有相同的，如果有去重处理，没有就添加
                                if (mMakerKey == CalendarDateUtils.getDayKey(item.getAxisDate())) {
                                    item.setMarkVisiable(false)
                                } else {
                                    item.setMarkVisiable(true)
                                    index = i
                                    mMakerKey = CalendarDateUtils.getDayKey(item.getAxisDate())
                                }

                                // moreThanOneReplayCount不为0的话，置索引为index对应数据的标记点高亮显示
                                if (moreThanOneReplayCount != 0) {
                                    courseInfoVO.getItems()[index]?.setMMarkHightLight(true) // 标记点高亮显示
                                    moreThanOneReplayCount = 0
                                }
                                // Cleared for every item, then set only when the first ten
                                // characters of the formatted start date differ from the last
                                // shown ones. Two consecutive items with the same date part give a
                                // heading only on the first.
                                item.setDisplay_date_time("")
                                startDate = if (item.getStartDate() == null) {
                                    ""
                                } else {
                                    item.getStartDate()
                                }
                                // 开始日期的年月日部分，与上一条不同时才显示
                                val dateStr = if (CalendarDateUtils.isValidDate(startDate)) {
                                    startDate.substring(0, 10)
                                } else {
                                    ""
                                }
                                if (!dateStr.isEmpty() && dateStr != startDateStr) {
                                    startDateStr = dateStr
                                    item.setDisplay_date_time(startDate)
                                }
                            }
                        }
                        return courseInfoVO
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CourseInfoVO> {
                    override fun accept(courseInfoVO: CourseInfoVO) {
                        // Stored before the emptiness check, so even an empty page updates the
                        // location time used by the next request.
                        locationTime = courseInfoVO.getLocationTime() ?: 0L
                        if (courseInfoVO.getItems() != null && !courseInfoVO.getItems().isEmpty()) {
                            when (refreshStatus) {
                                // INIT and LOAD_MORE share the forward offset, so a LOAD_MORE
                                // after INIT continues from where INIT stopped.
                                RefreshStatus.INIT, RefreshStatus.LOAD_MORE -> {
                                    startLoad += limit
                                    // 显示列表
                                    view.showItems(refreshStatus, courseInfoVO.getItems())
                                    // 控制加载更多结果
                                    if (courseInfoVO.getNextPage() == true) {
                                        view.setLoadMoreResult(PullRefreshLayout.LoadActionResult.SUCCESS)
                                    } else {
                                        view.setLoadMoreResult(PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
                                    }
                                    // Only an explicit false from the server disables a direction.
                                    // Null keeps the enabled state set at the start of INIT.
                                    if (refreshStatus == RefreshStatus.INIT){
                                        if (courseInfoVO.getPrevPage() == false) {
                                            view.setPrevEnabled(false)
                                        }
                                        if (courseInfoVO.getNextPage() == false) {
                                            view.setNextEnabled(false)
                                        }
                                        view.setHasPrevPage(courseInfoVO.getPrevPage() == true)
                                    }
                                }
                                RefreshStatus.PULL_REFRESH -> {
                                    startRefresh += limit
                                    view.showItems(refreshStatus, courseInfoVO.getItems())
                                    // 控制下拉刷新结果
                                    if (courseInfoVO.getPrevPage() == true) {
                                        view.setPullRefreshResult(PullRefreshLayout.LoadActionResult.SUCCESS)
                                    } else {
                                        view.setPullRefreshResult(PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
                                    }
                                    view.setHasPrevPage(courseInfoVO.getPrevPage() == true)
                                }
                                else  ->{

                                }
                            }
                        } else {
                            // When a page is empty, no offset changes, so the same start is sent
                            // again on the next attempt.
                            when(refreshStatus){
                                RefreshStatus.INIT ->{
                                    view.showEmpty()
                                    view.setHasPrevPage(false)
                                }
                                RefreshStatus.PULL_REFRESH -> {
                                    // 下拉刷新全部加载完毕
                                    view.setPullRefreshResult(PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
                                    view.setHasPrevPage(false)
                                }
                                RefreshStatus.LOAD_MORE -> {
                                    // 加载更多全部加载完毕
                                    view.setLoadMoreResult(PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH)
                                }
                                else -> {

                                }
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    // On failure, the offsets and locationTime are left untouched, so a retry
                    // repeats the same request. Only INIT shows the error view.
                    override fun accept(e: Throwable) {
                        when (refreshStatus) {
                            RefreshStatus.INIT -> {
                                view.showError()
                                view.setHasPrevPage(false)
                            }
                            RefreshStatus.PULL_REFRESH -> {
                                view.setPullRefreshResult(PullRefreshLayout.LoadActionResult.FAIL)
                                view.setHasPrevPage(false)
                            }
                            RefreshStatus.LOAD_MORE -> {
                                view.setLoadMoreResult(PullRefreshLayout.LoadActionResult.FAIL)
                            }
                            else -> {
                            }
                        }
                    }
                })
        disposable.bind(activity)
    }

    /**
     * Nothing is sent when there is no cached dot status or its dot is not shown; the return
     * inside let leaves this whole method. The request body is an empty map.
     */
    override fun setRedDotRead(activity: Activity?, mTimeTableApi: TimetableApi) {
        val userDotStatusVo = AppDataCache.getInstance().getUserDotStatus()
        userDotStatusVo?.let {
            if (!it.isShowDot()) {
                return
            }
            val disposable = mTimeTableApi.setRedDotRead(LinkedHashMap()).transform()
                    .subscribe(object : Consumer<HashMap<String, Boolean>> {
                        override fun accept(t: HashMap<String, Boolean>) {
                            // The dot is shown only when the response's "result" entry is exactly
                            // true. A missing entry hides it, and errors are ignored, leaving the
                            // dot as it was.
                            view.setRedDotVisible(t.get("result") == true)
                        }

                    }, Consumer<Throwable> {
                    })
            disposable.bind(activity)
        }

    }
}
