/*
 * Implements a pull-refresh header that inflates its own layout, then switches between a loading
 * panel and a failure panel and runs a frame animation as pull callbacks arrive. Pull changes and
 * holding show the loading text and start the animation. Finishing picks the text and panel from
 * the load result, then stops the animation on its first frame, and a reset reapplies the current
 * panel. All panel switching goes through updateView, which records the status so later callbacks
 * can restore it.
 */
package com.quavivik.ralnotor.module.timetable.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ScrollUtils
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.widget.NestedLinearLayout

/**下拉刷新 Header*/
class TimeTableRefreshHeader : NestedLinearLayout, PullRefreshLayout.OnPullListener {

    enum class ViewStatus {
        DEFAULT, FAIL
    }

    /**
     * Holds the last result passed to onPullFinish and is only written there, so it stays SUCCESS
     * until the first finish.
     */
    var mLoadmoreResult = PullRefreshLayout.LoadActionResult.SUCCESS

    lateinit var mStatusLoadView: LinearLayout
    lateinit var mStatusFailView: LinearLayout

    lateinit var mTitleText: TextView
    lateinit var mProgressView: ImageView

    /**
     * onPullHolding and onPullReset reapply this status, so a FAIL panel stays visible through
     * later pulls until a SUCCESS finish sets DEFAULT.
     */
    var mCurrentViewStatus: ViewStatus

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // Inflating into this view must come before the findViewById lookups below, which search
        // the inflated children.
        View.inflate(getContext(), R.layout.time_table_refresh_header, this)
        mStatusLoadView = findViewById<View>(R.id.prl_header_loading_view) as LinearLayout
        mStatusFailView = findViewById<View>(R.id.prl_header_error_view) as LinearLayout

        mTitleText = findViewById<View>(R.id.prl_header_text) as TextView
        mProgressView = findViewById<View>(R.id.prl_header_progress_image) as ImageView

        mTitleText.setText(REFRESH_HEADER_PULLUP)
        updateView(ViewStatus.DEFAULT)
        // Converting 50 dp keeps the same physical minimum height across screen densities.
        setMinimumHeight(ScrollUtils.dpToPx(getContext(), 50f))
        mCurrentViewStatus = ViewStatus.DEFAULT
    }

    /**
     * Stopping the animation and selecting frame 0 means a reattached header starts from its first
     * frame instead of mid-animation.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (mProgressView.getDrawable() as AnimationDrawable).stop()
        (mProgressView.getDrawable() as AnimationDrawable).selectDrawable(0)
    }

    /**
     * The pull-up text is replaced at once by the loading text in onPullHolding, so any pull
     * movement starts the animation.
     */
    override fun onPullChange(percent: Float) {
        mTitleText.setText(REFRESH_HEADER_PULLUP)
        onPullHolding()
    }

    override fun onPullHoldTrigger() {}

    override fun onPullHoldUnTrigger() {}

    override fun onPullHolding() {
        mTitleText.setText(REFRESH_HEADER_LOADING)
        (mProgressView.getDrawable() as AnimationDrawable).start()
        updateView(mCurrentViewStatus)
    }

    override fun onPullFinish(pullRefreshLayout: PullRefreshLayout, actionResult: PullRefreshLayout.LoadActionResult) {
        android.util.Log.d("LoadMoreFooter", "onPullFinish " + " actionResult: " + actionResult)
        mLoadmoreResult = actionResult
        // Results other than SUCCESS and FAIL leave the text and panel unchanged, but the
        // animation is still stopped below.
        if (actionResult == PullRefreshLayout.LoadActionResult.SUCCESS) {
            updateView(ViewStatus.DEFAULT)
            mTitleText.setText(REFRESH_HEADER_FINISH)
        } else if (actionResult == PullRefreshLayout.LoadActionResult.FAIL) {
            mTitleText.setText(REFRESH_HEADER_FAILED)
            updateView(ViewStatus.FAIL)
        }

        (mProgressView.getDrawable() as AnimationDrawable).stop()
        (mProgressView.getDrawable() as AnimationDrawable).selectDrawable(0)
        invalidate()
    }

    override fun onPullReset() {
        android.util.Log.d("LoadMoreFooter", "onPullReset: ")
        updateView(mCurrentViewStatus)
    }

    // 定义自己特有的状态的view
    private fun updateView(status: ViewStatus) {
        // Storing the status before switching visibility is what lets onPullHolding and
        // onPullReset restore the same panel later.
        mCurrentViewStatus = status
        when (mCurrentViewStatus) {
            ViewStatus.DEFAULT -> {
                mStatusLoadView.visibility = View.VISIBLE
                mStatusFailView.visibility = View.GONE
            }

            ViewStatus.FAIL -> {
                mStatusLoadView.visibility = View.GONE
                mStatusFailView.visibility = View.VISIBLE
            }

            else -> {
            }
        }
        invalidate()
    }

    /**
     * These strings are mutable and shared, so changing one affects every header instance.
     */
    companion object {

        var REFRESH_HEADER_PULLUP = "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a"

        var REFRESH_HEADER_RELEASE = "\u91ca\u653e\u7acb\u5373\u52a0\u8f7d"

        var REFRESH_HEADER_LOADING = "\u52a0\u8f7d\u4e2d..."

        var REFRESH_HEADER_REFRESHING = "\u6b63\u5728\u5237\u65b0..."

        var REFRESH_HEADER_FINISH = "\u52a0\u8f7d\u5b8c\u6210"

        var REFRESH_HEADER_FAILED = "\u52a0\u8f7d\u5931\u8d25"

        var REFRESH_HEADER_ALLLOADED = "\u5168\u90e8\u52a0\u8f7d\u5b8c\u6210"
    }

}
