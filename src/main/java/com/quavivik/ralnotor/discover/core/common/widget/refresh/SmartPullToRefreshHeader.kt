/*
 * A pull-to-refresh header for the SmartRefresh layout, built in code as a vertical column holding
 * an animated loading image and a status label. The refresh layout drives it. onStateChanged sets
 * the label for the pull, release and refreshing states. onStartAnimator starts the image
 * animation. onFinish stops the animation, sets a label for success or failure, and returns the
 * delay before the header retracts. The drag callbacks are empty, so the header does not change
 * with pull distance.
 */
package com.quavivik.ralnotor.discover.core.common.widget.refresh

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.util.DensityUtil

class SmartPullToRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {
    private lateinit var headerText: TextView
    private lateinit var imageView: ImageView

    /**
     * 布局
     */
    init {
        // Children are added in this order: the image, a 2dp spacer, the label, then a 5dp spacer.
        // This puts the label under the image and leaves space at the bottom of the column. The
        // 80dp minimum height keeps the header tall even when its content is short.
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        headerText = TextView(context)
        headerText.setTextColor(context.resources.getColor(R.color.prl_pulltorefresh_header_text))
        headerText.textSize = 12f
        imageView = ImageView(context)
        imageView.setImageDrawable(context.resources.getDrawable(R.drawable.prl_xml_loading_anim_pulltorefresh))
        addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(View(context), DensityUtil.dp2px(2f), DensityUtil.dp2px(2f))
        addView(headerText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(View(context), DensityUtil.dp2px(5f), DensityUtil.dp2px(5f))
        minimumHeight = DensityUtil.dp2px(80f)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate //指定为平移，不能null
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }


    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onPullingDown(percent: Float, offset: Int, headHeight: Int, extendHeight: Int) {

    }

    override fun onReleasing(percent: Float, offset: Int, headHeight: Int, extendHeight: Int) {

    }

    /**
     * The cast requires the drawable set in init to be an AnimationDrawable. A different resource
     * there would throw ClassCastException here and in onFinish.
     */
    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
        (imageView.drawable as AnimationDrawable).start()
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        (imageView.drawable as AnimationDrawable).stop()
        // On success the label is emptied rather than given a message, so only the stopped image
        // shows during the retract delay.
        if (success) {
            headerText.text = ""
        } else {
            headerText.text = "刷新失败"
        }
        return 500//延迟500毫秒之后再弹回
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // States not matched here leave the label unchanged.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                headerText.text = "下拉刷新"
            }
            RefreshState.Refreshing -> {
                headerText.text = "加载中..."
            }
            RefreshState.ReleaseToRefresh -> {
                headerText.text = "释放更新"
            }
            else -> {
            }
        }
    }

    override fun setPrimaryColors(@ColorInt vararg colors: Int) {

    }

    override fun onRefreshReleased(layout: RefreshLayout?, headerHeight: Int, extendHeight: Int) {

    }

}
