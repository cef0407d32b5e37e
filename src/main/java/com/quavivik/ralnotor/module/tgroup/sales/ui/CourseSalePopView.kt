/*
 * Shows a course promotion card. showSalesActiveInfo binds the cover, title and prices, then after
 * 500 ms makes the view visible and plays the show animation. When that animation ends, the shared
 * handler posts the dismiss animation delayTime later, and the end of the dismiss animation hides
 * the view again. animationRunning links the two listeners: it is set when the show animation
 * starts and cleared when dismiss ends or onStop runs, and a show call made while it is set posts
 * nothing. onStop cancels pending posts and hides the card at once, while onDestroy drops the
 * handler, so later calls schedule nothing.
 */
package com.quavivik.ralnotor.module.tgroup.sales.ui

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.live.R
import app.core.ImageViewExtKt2

/**
 * 课程促销活动入口
 */
class CourseSalePopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Runs the delayed show and dismiss steps; onStop and onDestroy remove every post still
     * pending on it.
     */
    private var handler: Handler? = null
    private var cover: ImageView? = null
    private var title: TextView? = null
    private var price: TextView? = null
    private var oldPrice: TextView? = null
    private val radius = 8
    /**
     * Milliseconds the card stays up after the show animation ends, so one pass lasts 500 ms, then
     * the show animation, then 5000 ms, then the dismiss animation.
     */
    private val delayTime = 5000L
    private val showAnimation: Animation

    private val dismissAnimation: Animation

    private var animationRunning = false

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.live_course_sales_pop, null)
        cover = view.findViewById<View>(R.id.iv_sales_course) as ImageView
        title = view.findViewById<View>(R.id.tv_course_name) as TextView
        price = view.findViewById<View>(R.id.tv_current_price) as TextView
        oldPrice = view.findViewById<View>(R.id.tv_old_price) as TextView
        // Starts hidden; only the posted show step or the show listener makes it visible.
        visibility = View.GONE
        addView(view)
        initData()
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_course_show)
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_course_dismiss)
    }

    fun initData() {
        // Handler() binds to the Looper of the thread that builds the view, so the posted steps
        // run on that thread.
        handler = Handler()
    }

    /**
     * 显示课程促销活动信息
     */
    fun showSalesActiveInfo(
        titleText: String?,
        coverUrl: String?,
        priceText: String?,
        oldPriceText: String?
    ) {
        cover?.run {
            ImageViewExtKt2.displayRoundImage(
                this,
                coverUrl,
                radius,
                R.drawable.live_icon_props_placeholder,
                R.drawable.live_icon_props_placeholder
            )
        }
        // A null or empty title is hidden but its text is still assigned; both prices below follow
        // the same rule and are formatted through the live_sale_price string.
        if (null != titleText && titleText.isNotEmpty()) {
            title?.visibility = View.VISIBLE
        } else {
            title?.visibility = View.GONE
        }
        title?.text = titleText

        if (null != priceText && priceText.isNotEmpty()) {
            price?.visibility = View.VISIBLE
        } else {
            price?.visibility = View.GONE
        }
        price?.text = context.getString(R.string.live_sale_price, priceText)
        if (null != oldPriceText && oldPriceText.isNotEmpty()) {
            oldPrice?.visibility = View.VISIBLE
        } else {
            oldPrice?.visibility = View.GONE
        }
        oldPrice?.text = context.getString(R.string.live_sale_price, oldPriceText)

        showAnimation.setAnimationListener(showAnimationListener)
        dismissAnimation.setAnimationListener(dismissAnimationListener)
        // While a pass is running, the fields above are refreshed in place and no second show step
        // is posted.
        if (!animationRunning) {
            handler?.postDelayed({
                visibility = View.VISIBLE
                startAnimation(showAnimation)
            }, 500)
        }
    }

    /**
     * Returns false during the 500 ms wait before showing, because the view is still GONE then.
     */
    fun isVisibility(): Boolean = visibility == View.VISIBLE

    fun onStop() {
        clearAnimation()
        visibility = View.GONE
        // Reset here so that a later show call can post again after the pass is cut short.
        animationRunning = false
        handler?.removeCallbacksAndMessages(null)
    }

    fun onDestroy() {
        clearAnimation()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    private val showAnimationListener: AnimationListener = object : AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            animationRunning = true
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            // Schedules the dismiss; onStop or onDestroy drops this post if it has not run yet.
            handler?.postDelayed(object : Runnable {
                override fun run() {
                    startAnimation(dismissAnimation)
                }

            }, delayTime)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    private val dismissAnimationListener: AnimationListener = object : AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            visibility = View.GONE
            animationRunning = false
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }
}
