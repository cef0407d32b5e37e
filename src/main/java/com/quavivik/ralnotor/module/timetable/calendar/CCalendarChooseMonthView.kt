/*
 * A calendar header bar that shows the current year and month and forwards previous- and
 * next-month taps to a presenter. It also shows or hides itself by animating its own height
 * between zero and a fixed pixel height. A presenter drives it through
 * CalendarChooseMonthContract: it sets the text, requests show or dismiss, and pushes date
 * selections that are passed on to the registered OnDataSelectListener. Until setPresenter is
 * called, taps and animation-end events are dropped silently.
 */
package com.quavivik.ralnotor.module.timetable.calendar

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.DensityUtils
import com.haibin.calendarview.Calendar
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.timetable.contract.CalendarChooseMonthContract

/**
 * 选择月份日历View
 */
class CCalendarChooseMonthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, CalendarChooseMonthContract.View {

    /**
     * 上一月View
     */
    private lateinit var lastWeekView: ImageView

    /**
     * 下一月View
     */
    private lateinit var nextWeekView: ImageView

    /**
     * 展示当前日期View
     */
    private lateinit var currentDateView: TextView

    /**
     * View 高度
     */
    private var viewHeight = 0

    /**
     * 高度值
     */
    private var heightDp = 40f
    /**
     * Holds the single current height animator. Each show or dismiss replaces it, and onDestroy
     * tears it down.
     */
    private var valueAnimator: ValueAnimator? = null

    /**
     * 日期选择监听器
     */
    private var dataSelectListener: OnDataSelectListener? = null

    /**
     * 动画更新监听器
     */
    private var animatorUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animationView: ValueAnimator) {
            // Reads the field rather than the callback argument. performAnimation strips the
            // listeners from an old animator before replacing it, so the field is the animator
            // that is calling here.
            val intValue = valueAnimator?.animatedValue as Int
            // Writes the height directly into the existing layout params, so a parent must already
            // have assigned them. requestLayout applies the new height on every frame.
            layoutParams.height = intValue
            requestLayout()
        }
    }

    /**
     * 动画监听器
     */
    private val animationListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // A height other than zero means a show finished at full height, so the presenter gets
            // true; a finished dismiss at zero gives false.
            presenter?.onAnimationEnd(layoutParams.height != 0)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    private var presenter: CalendarChooseMonthContract.Presenter? = null

    init {
        initView(context)
    }

    /**
     * 初始化View
     */
    fun initView(context: Context) {
        // Inflated with no parent, so the layout root's own layout params are dropped and addView
        // gives it LinearLayout defaults.
        val  view = LayoutInflater.from(context).inflate(R.layout.timetable_calendar_header,null)
        lastWeekView = view.findViewById<View>(R.id.iv_last_month)!! as ImageView
        lastWeekView.setOnClickListener(this)
        nextWeekView = view.findViewById<View>(R.id.iv_next_month)!! as ImageView
        nextWeekView.setOnClickListener(this)
        currentDateView = view.findViewById<View>(R.id.tv_date)!! as TextView
        // The 40dp height is converted to pixels once and used as the full height that show
        // animates to.
        viewHeight = DensityUtils.dip2px(context, heightDp)
        addView(view)
    }

    fun setOnDataSelectListener(listener: OnDataSelectListener) {
        dataSelectListener = listener
    }

    override fun setPresenter(presenter: CalendarChooseMonthContract.Presenter) {
        this.presenter = presenter
    }

    override fun dateSelect(calendar: Calendar?, isClick: Boolean) {
        dataSelectListener?.dataSelect(calendar, isClick)
    }


    override fun setCurrentYearMonth(year: Int?, month: Int?) {
        currentDateView.text = resources.getString(R.string.timetable_year_month, year?.toString(), month?.toString())
    }

    override fun showOrDismiss(isShow: Boolean) {
        performAnimation(isShow)
    }

    private fun performAnimation(isShow: Boolean) {
        //创建动画
        valueAnimator?.removeAllListeners()
        valueAnimator?.removeAllUpdateListeners()
        valueAnimator?.cancel()
        // Always starts from 0 or from the full height, not from the current height. Reversing
        // partway through therefore snaps to the start value first.
        valueAnimator = if (isShow) ValueAnimator.ofInt(0, viewHeight) else ValueAnimator.ofInt(viewHeight, 0)
        valueAnimator?.addUpdateListener(animatorUpdateListener)
        valueAnimator?.addListener(animationListener)
        valueAnimator?.duration = 50L
        valueAnimator?.start()
    }

    /**
     * 结束动画
     */
    fun onDestroy() {
        valueAnimator?.removeAllListeners()
        valueAnimator?.removeAllUpdateListeners()
        valueAnimator?.cancel()
        clearAnimation()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // These ids match the two arrows wired up in initView. Any other view id is ignored.
            R.id.iv_last_month -> {
                presenter?.onLastMonthClick()
            }

            R.id.iv_next_month -> {
                presenter?.onNextMonthClick()
            }
        }
    }


    interface OnDataSelectListener {
        fun dataSelect(calendar: Calendar?, isClick: Boolean)
    }
}
