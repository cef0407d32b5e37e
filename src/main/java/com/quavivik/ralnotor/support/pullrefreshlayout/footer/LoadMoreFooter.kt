/*
 * Shows one of three panels (loading, failed, no more) inside a RelativeLayout and drives them
 * from the pull callbacks of PullRefreshLayout. Pulling or holding switches the text to loading
 * and starts the progress animation. onPullFinish maps the load result to a panel and a text, then
 * stops the animation and rewinds it to its first frame. mCurrentViewStatus records the shown
 * panel and is reapplied by onPullHolding and onPullReset. After a failure, tapping the fail panel
 * returns to loading and calls back into the layout.
 */
package com.quavivik.ralnotor.support.pullrefreshlayout.footer

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout.LoadActionResult
import com.quavivik.ralnotor.support.widget.pullrefreshlayout.R

import app.core.ScrollUtils

import kotlin.jvm.JvmOverloads

/**
 * 加载更多的底部View
 */
class LoadMoreFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), PullRefreshLayout.OnPullListener {

    /**
     * 视图状态
     */
    enum class ViewStatus {
        DEFAULT, FAIL, NO_MORE
    }

    /**
     * 具体view
     */
    lateinit var mStatusLoadView: LinearLayout
    lateinit var mStatusFailView: LinearLayout
    lateinit var mStatusNoMoreView: LinearLayout

    lateinit var mTitleText: TextView
    lateinit var mProgressView: ImageView

    /**
     * 当前视图状态
     */
    var mCurrentViewStatus: ViewStatus = ViewStatus.DEFAULT

    /**
     * 加载结果
     */
    var mLoadmoreResult: LoadActionResult = LoadActionResult.SUCCESS

    /**
     * The layout must be inflated before the lookups. Each cast throws if an id is missing or has
     * another view type. The minimum height is 50 dp, converted to pixels for the device density.
     */
    init {
        View.inflate(context, R.layout.prl_loadmore_footer, this)
        mStatusLoadView = findViewById<View>(R.id.prl_footer_loading_view) as LinearLayout
        mStatusFailView = findViewById<View>(R.id.prl_footer_error_view) as LinearLayout
        mStatusNoMoreView = findViewById<View>(R.id.prl_footer_no_more_view) as LinearLayout
        mTitleText = findViewById<View>(R.id.prl_footer_text) as TextView
        mProgressView = findViewById<View>(R.id.prl_footer_progress_image) as ImageView
        mTitleText.text = REFRESH_FOOTER_PULLUP
        updateView(ViewStatus.DEFAULT)
        this.minimumHeight = ScrollUtils.dpToPx(context, 50f)
        this.mCurrentViewStatus = ViewStatus.DEFAULT
    }

    /**
     * Stopping and rewinding to frame 0 leaves the spinner idle while detached. The cast assumes
     * the image's drawable is an AnimationDrawable; otherwise it throws ClassCastException.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (mProgressView.drawable as AnimationDrawable).stop()
        (mProgressView.drawable as AnimationDrawable).selectDrawable(0)
    }

    /**
     * percent is ignored. Any pull change goes straight into the holding state, so the pull-up
     * text is overwritten by the loading text at once.
     */
    override fun onPullChange(percent: Float) {
        mTitleText.text = REFRESH_FOOTER_PULLUP
        onPullHolding()
    }

    override fun onPullHoldTrigger() {

    }

    override fun onPullHoldUnTrigger() {

    }

    /**
     * This reapplies the current status, not DEFAULT. After NO_MORE, a further pull keeps the
     * no-more panel visible while the text and animation switch to loading.
     */
    override fun onPullHolding() {
        mTitleText.text = REFRESH_FOOTER_LOADING
        (mProgressView.drawable as AnimationDrawable).start()
        updateView(mCurrentViewStatus)
    }

    /**
     * A result outside the three branches leaves the panels and text unchanged, but the animation
     * is still stopped and rewound.
     */
    override fun onPullFinish(pullRefreshLayout: PullRefreshLayout, actionResult: LoadActionResult) {
        Log.d("LoadMoreFooter", "onPullFinish  actionResult: " + actionResult)
        this.mLoadmoreResult = actionResult
        if (actionResult == LoadActionResult.SUCCESS) {
            updateView(ViewStatus.DEFAULT)
            mTitleText.text = REFRESH_FOOTER_FINISH
        } else if (actionResult == LoadActionResult.FAIL) {
            mTitleText.text = REFRESH_FOOTER_FAILED
            updateView(ViewStatus.FAIL)
            // Each failure sets a new listener, replacing the previous one. A tap first restores
            // the loading panel and animation, then notifies the layout.
            mStatusFailView.setOnClickListener {
                updateView(ViewStatus.DEFAULT)
                onPullHolding()
                invalidate()
                pullRefreshLayout.onPullHoldUnTrigger()
            }
        } else if (actionResult == LoadActionResult.LOADMORE_ALL_FINISH) {
            updateView(ViewStatus.NO_MORE)
            mTitleText.text = REFRESH_FOOTER_ALLLOADED
        }
        (mProgressView.drawable as AnimationDrawable).stop()
        (mProgressView.drawable as AnimationDrawable).selectDrawable(0)
        invalidate()
    }

    override fun onPullReset() {
        Log.d("LoadMoreFooter", "onPullReset: ")
        updateView(mCurrentViewStatus)
    }

    /**
     * This is the single place that maps a status to panel visibility. Exactly one panel is
     * VISIBLE per known status.
     */
    private fun updateView(loadViewStatus: ViewStatus) {
        mCurrentViewStatus = loadViewStatus
        when (mCurrentViewStatus) {
            ViewStatus.FAIL -> {
                // 加载失败。
                mStatusLoadView.visibility = View.GONE
                mStatusNoMoreView.visibility = View.GONE
                mStatusFailView.visibility = View.VISIBLE
            }
            ViewStatus.NO_MORE ->{
                // 全部加载完毕
                mStatusLoadView.visibility = View.GONE
                mStatusNoMoreView.visibility = View.VISIBLE
                mStatusFailView.visibility = View.GONE
            }
            ViewStatus.DEFAULT ->{
                // 加载中
                mStatusLoadView.visibility = View.VISIBLE
                mStatusNoMoreView.visibility = View.GONE
                mStatusFailView.visibility = View.GONE
            }
            else ->{

            }
        }
        invalidate()
    }

    /**
     * These texts are mutable and shared by every footer instance. Assigning one changes the text
     * that all footers show from their next update.
     */
    companion object {
        var REFRESH_FOOTER_PULLUP = "上拉加载更多"
        var REFRESH_FOOTER_RELEASE = "释放立即加载"
        var REFRESH_FOOTER_LOADING = "加载中..."
        var REFRESH_FOOTER_REFRESHING = "正在刷新..."
        var REFRESH_FOOTER_FINISH = "加载完成"
        var REFRESH_FOOTER_FAILED = "加载失败"
        var REFRESH_FOOTER_ALLLOADED = "全部加载完成"
    }
}
