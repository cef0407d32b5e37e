package com.quavivik.ralnotor.support.pullrefreshlayout.header

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout.LoadActionResult
import com.quavivik.ralnotor.support.widget.pullrefreshlayout.R

import app.core.DensityUtils

/**
 * Pull-to-refresh header for PullRefreshLayout: a looping image above a status text that follows the pull.
 */
class PullToRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), PullRefreshLayout.OnPullListener {
    private val headerText = TextView(context)
    private val imageView = ImageView(context)

    init {
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        headerText.setTextColor(context.resources.getColor(R.color.prl_pulltorefresh_header_text))
        headerText.textSize = 12f
        imageView.setImageResource(R.drawable.prl_xml_loading_anim_pulltorefresh)
        addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(headerText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight = DensityUtils.dp2px(context, 80f)
    }

    override fun onPullChange(percent: Float) {
    }

    override fun onPullHoldTrigger() {
        headerText.text = "释放更新"
    }

    override fun onPullHoldUnTrigger() {
        headerText.text = "下拉刷新"
    }

    override fun onPullHolding() {
        headerText.text = "加载中..."
        (imageView.drawable as? AnimationDrawable)?.start()
    }

    override fun onPullFinish(pullRefreshLayout: PullRefreshLayout, actionResult: LoadActionResult) {
        (imageView.drawable as? AnimationDrawable)?.stop()
        headerText.text = if (actionResult == LoadActionResult.FAIL) "刷新失败" else ""
    }

    override fun onPullReset() {
        headerText.text = "下拉刷新"
    }
}
