package com.quavivik.ralnotor.module.timetable.calendar

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.quavivik.ralnotor.module.timetable.contract.CalendarContract

/**
 * 课表日历View: the choose-month header, the month page or the selected day's week row, and the content below them.
 * A day tapped or a month changed goes to the presenter; dragging the content down while it shows its first course
 * and the list has no earlier page opens the month page, dragging up closes it.
 */
class CCalendarView(context: Context, attrs: AttributeSet?) : CalendarLayout(context, attrs), CalendarContract.View {

    private val monthView = CalendarMonthView(context)
    private val weekView = CalendarWeekView(context)
    private val contentView = FrameLayout(context)
    private var presenter: CalendarContract.Presenter? = null
    private var selected: Calendar = weekView.selectedCalendar
    private var isMonthView = false
    private var listHasPrevPage = false
    private var downY = 0f

    init {
        addView(monthView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(weekView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        monthView.setOnClickListener { select(monthView.selectedCalendar, true) }
        weekView.setOnClickListener { select(weekView.selectedCalendar, true) }
        showMode(false)
    }

    override fun setPresenter(presenter: CalendarContract.Presenter) {
        this.presenter = presenter
    }

    override fun showContentMarks(marks: List<Calendar>) {
        monthView.setSchemeDate(marks)
        weekView.setSchemeDate(marks)
    }

    override fun scrollToPreMonth() = scrollToMonth(-1)

    override fun scrollToNextMonth() = scrollToMonth(1)

    fun setChooseMonthView(view: View) {
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, 0))
    }

    fun getContentView(): ViewGroup = contentView

    fun getSelectedDate(): Calendar = selected

    /** Shows the month page or the week row, and hands on the day selected so far. */
    fun setCalendarMode(isMonth: Boolean) {
        showMode(isMonth)
        presenter?.monthChange(selected.year, selected.month)
        presenter?.dateSelected(selected, false)
    }

    /** Opens or closes the month page, the choose-month header with it. */
    fun changeCalendarMode(isMonth: Boolean) {
        if (isMonth == isMonthView) return
        showMode(isMonth)
        presenter?.changeCalendarMode(isMonth)
    }

    /** The date changed while shown: today's mark moves. */
    fun refreshCurrentDay() {
        monthView.invalidate()
        weekView.invalidate()
    }

    fun scrollToCurrentDay() {
        val today = java.util.Calendar.getInstance()
        select(day(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH)), false)
    }

    /** Whether the course list below has an earlier page, which a pull down loads instead of opening the month page. */
    fun onCalendarAction(alert: Boolean) {
        listHasPrevPage = alert
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (dy > slop && !isMonthView && !listHasPrevPage && listAtTop(contentView)) {
                    changeCalendarMode(true)
                    return true
                }
                if (dy < -slop && isMonthView) {
                    changeCalendarMode(false)
                    return true
                }
            }
        }
        return false
    }

    private fun listAtTop(view: View): Boolean = when (view) {
        is RecyclerView -> view.computeVerticalScrollOffset() == 0
        is ViewGroup -> (0 until view.childCount).all { listAtTop(view.getChildAt(it)) }
        else -> true
    }

    private fun showMode(isMonth: Boolean) {
        isMonthView = isMonth
        monthView.visibility = if (isMonth) View.VISIBLE else View.GONE
        weekView.visibility = if (isMonth) View.GONE else View.VISIBLE
    }

    private fun scrollToMonth(offset: Int) {
        val month = java.util.Calendar.getInstance()
        month.clear()
        month.set(selected.year, selected.month - 1 + offset, 1)
        select(day(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH) + 1, 1), false)
    }

    private fun select(day: Calendar, isClick: Boolean) {
        val monthChanged = day.year != selected.year || day.month != selected.month
        selected = day
        monthView.selectedCalendar = day
        weekView.selectedCalendar = day
        if (monthChanged) presenter?.monthChange(day.year, day.month)
        presenter?.dateSelected(day, isClick)
    }

    private fun day(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }
}
