/*
 * Shows short promotion tips one at a time, using a show animation and a hide animation.
 * showSalesActiveInfo stores each non-empty tip in lastTips. If a tip is already up, it plays the
 * hide animation, and that animation's end listener puts lastTips into the title and replays the
 * show animation, so the new tip replaces the old one. showLivePop is set when the show animation
 * starts and cleared when the hide animation ends.
 */
package com.quavivik.ralnotor.module.tgroup.sales.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.live.R

/**
 * 直播间促销弹出短提示
 */
class LiveSalePopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var title: TextView? = null
    private var popShowAnimation: Animation? = null
    private var popHideAnimation: Animation? = null
    /**
     * Tip to show once the hide animation ends; null or empty means nothing follows.
     */
    private var lastTips: String? = null
    private var showLivePop = false

    private val showAnimationListener: AnimationListener = object : AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            showLivePop = true
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
    }

    private val dismissAnimationListener: AnimationListener = object : AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // Made visible so that the hide animation is drawn.
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {
            lastTips?.run {
                if (isNotEmpty()) {
                    title?.text = lastTips
                    startAnimation(popShowAnimation)
                }
            }
            showLivePop = false
            visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }

    init {
        popShowAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_scale_show)
        popHideAnimation = AnimationUtils.loadAnimation(context, R.anim.live_alpha_dismiss)
        val view = LayoutInflater.from(context).inflate(R.layout.live_sales_pop, null)
        title = view.findViewById<View>(R.id.tv_pop_title) as TextView
        popShowAnimation?.setAnimationListener(showAnimationListener)
        popHideAnimation?.setAnimationListener(dismissAnimationListener)
        addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    fun showSalesActiveInfo(tips: String?) {
        // Null or empty tips are ignored and leave lastTips and the current pop unchanged.
        if (null != tips && tips.isNotEmpty()) {
            lastTips = tips
            // A tip is already up, so the text swap waits for the end of the hide animation.
            if (showLivePop) {
                startAnimation(popHideAnimation)
            } else {
                title?.text = tips
                startAnimation(popShowAnimation)
            }
        }
    }

    fun dismiss() {
        // Does nothing unless a show animation has started and no hide has finished since.
        if (showLivePop) {
            // An empty lastTips stops the hide end listener from showing a tip again.
            lastTips = ""
            startAnimation(popHideAnimation)
        }
    }

    fun onDestroy() {
        // Stops any running animation; lastTips and showLivePop keep their values.
        clearAnimation()
    }
}
