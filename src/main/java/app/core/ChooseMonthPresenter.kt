package app.core

import com.quavivik.ralnotor.module.timetable.contract.CalendarChooseMonthContract
import com.quavivik.ralnotor.module.timetable.contract.CalendarContract

/** The timetable's month header: its previous and next month buttons move the calendar by a month. */
class ChooseMonthPresenter(private val view: CalendarChooseMonthContract.View) : CalendarChooseMonthContract.Presenter {

    private var calendarPresenter: CalendarContract.Presenter? = null

    fun setCalendarPresenter(calendarPresenter: CalendarContract.Presenter) {
        this.calendarPresenter = calendarPresenter
    }

    override fun getView(): CalendarChooseMonthContract.View = view

    override fun onAnimationEnd(isShown: Boolean) {}

    override fun onLastMonthClick() {
        calendarPresenter?.getCalendarView()?.scrollToPreMonth()
    }

    override fun onNextMonthClick() {
        calendarPresenter?.getCalendarView()?.scrollToNextMonth()
    }
}
