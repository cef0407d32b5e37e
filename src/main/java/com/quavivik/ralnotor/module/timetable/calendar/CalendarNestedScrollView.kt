/*
 * A NestedScrollView that tells CalendarLayout whether its content is scrolled to the top, judged
 * by the vertical offset of a RecyclerView found inside it.
 */
package com.quavivik.ralnotor.module.timetable.calendar

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import com.haibin.calendarview.CalendarLayout

/**
 * 日历NestedScrollView
 */
class CalendarNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr), CalendarLayout.CalendarScrollView{
    /**
     * Cached once it is found. A null result is looked up again on every call.
     */
    private var recyclerView: RecyclerView? = null
    override fun isScrollToTop(): Boolean {
        if (recyclerView == null) recyclerView = findRecyclerView()
        // If no RecyclerView is found, this always reports false (not at the top).
        return recyclerView != null && isRecyclerViewScrollToTop(recyclerView)
    }

    private fun isRecyclerViewScrollToTop(view: RecyclerView?): Boolean {
        return view?.computeVerticalScrollOffset() == 0
    }

    private fun findRecyclerView(): RecyclerView? {
        var viewGroup: ViewGroup = this
        var count = viewGroup.childCount
        // Descends only through the last child at each level and stops at the first child that is
        // not a ViewGroup. For example, this → LinearLayout → RecyclerView returns the list, but a
        // TextView as the last child returns null even if an earlier sibling is a RecyclerView.
        while (count > 0) {
            val view = viewGroup.getChildAt(count - 1)
            if (view !is ViewGroup) {
                break
            }
            if (view is RecyclerView) {
                return view
            }
            viewGroup = view
            count = viewGroup.childCount
        }
        return null
    }

}
