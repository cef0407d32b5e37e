/*
 * Presents a calendar screen: it forwards view-mode changes, date selections and month changes to
 * an optional choose-month presenter's view. On each month change it asks the timetable API for
 * per-day content counts from the 20th of the previous month to the 7th of the next. Days with a
 * positive count become calendar marks for the view. Every request is kept in one
 * CompositeDisposable, which onDestroy disposes.
 */
package app.core

import com.haibin.calendarview.Calendar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.quavivik.ralnotor.module.timetable.contract.CalendarChooseMonthContract
import com.quavivik.ralnotor.module.timetable.contract.CalendarContract
import java.util.LinkedHashMap

class CalendarPresenter(
    view: CalendarContract.View
) : CalendarContract.Presenter {

    /**
     * Stays null until setChooseMonthPresenter is called; until then the forwarding calls below do
     * nothing.
     */
    private var chooseMonthPresenter: CalendarChooseMonthContract.Presenter? = null
    private val timeTableApi: TimetableApi =
        RetrofitServiceFactory.createService(TimetableApi::class.java)

    private val compositeDisposable = CompositeDisposable()

    var view: CalendarContract.View = view

    /**
     * 日历查询内容标记：开始日期 20 号
     */
    private val startDayOfMonth = 20

    /**
     * 日历查询内容标记：结束日期 7 号
     */
    private val endDayOfMonth = 7

    init {
        // Registering in init lets the view call back into this presenter as soon as it exists.
        this.view.setPresenter(this)
    }

    fun setChooseMonthPresenter(chooseMonthPresenter: CalendarChooseMonthContract.Presenter) {
        this.chooseMonthPresenter = chooseMonthPresenter
    }

    override fun getCalendarView(): CalendarContract.View = view

    override fun changeCalendarMode(isMonthView: Boolean) {
        chooseMonthPresenter?.getView()?.showOrDismiss(isMonthView)
    }

    override fun dateSelected(calendar: Calendar?, isClick: Boolean) {
        chooseMonthPresenter?.getView()?.dateSelect(calendar, isClick)
    }

    override fun monthChange(year: Int, month: Int) {
        chooseMonthPresenter?.getView()?.setCurrentYearMonth(year, month)
        getContentMark(year, month)
    }

    fun onDestroy() {
        compositeDisposable.dispose()
    }

    override fun getContentMark(year: Int, month: Int) {
        // For year 2024 and month 5, this formats month 4, day 20 as the start and month 6, day 7
        // as the end.
        val startDate = CalendarDateUtils.formatRequestDate(CalendarDateUtils.formatDate(year, month - 1, startDayOfMonth))
        val endDate = CalendarDateUtils.formatRequestDate(CalendarDateUtils.formatDate(year, month + 1, endDayOfMonth))
        getContentMark(startDate, endDate)
    }

    /**
     * 获取某个时间段的内容数状态
     */
    override fun getContentMark(startDate: String, endDate: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["startTime"] = startDate
        params["endTime"] = endDate

        // The request runs on the fixed pool and results are handled on the main thread; failures
        // are swallowed, so no marks are sent for them.
        val disposable = timeTableApi.getContentMark(params)
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(Consumer { it ->
                val calendarList = arrayListOf<Calendar>()
                // If data or items is null, the view still gets an empty list.
                it.data?.items?.forEach { data ->
                    val date = data.date
                    if (date.isNullOrEmpty()) return@forEach
                    val contentNum = data.contentNum
                    // Days with a null, zero or negative count get no mark.
                    if (contentNum == null || contentNum <= 0) return@forEach

                    val localDate = CalendarDateUtils.parseDate(date)
                    val calendar = java.util.Calendar.getInstance()
                    calendar.time = localDate

                    val c = Calendar()
                    c.year = calendar.get(java.util.Calendar.YEAR)
                    // java.util.Calendar months start at 0, so adding 1 gives a 1-based month for
                    // the mark.
                    c.month = calendar.get(java.util.Calendar.MONTH) + 1
                    c.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
                    calendarList.add(c)
                }
                view.showContentMarks(calendarList)
            }, Consumer {
                // 忽略异常
            })

        compositeDisposable.add(disposable)
    }
}
