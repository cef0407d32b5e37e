/*
 * Base class for a floating view shown through WindowManager, using layout params held in
 * mWmParams that a subclass must assign before any touch or configuration change. Dragging
 * rewrites mWmParams and calls updateViewLayout. On release, a tap calls setClickType and
 * performClick, while a drag animates x to mTargetWidth and saves that spot through FlowPosition.
 * Subclasses hear about drag start through onMoving and the return to the edge through onRecovery.
 */
package com.quavivik.ralnotor.live.flow.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import app.core.FlowPosition
import app.core.Logger

/**
 * 悬浮框基类
 * */
abstract class FlowLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Never assigned here, so reading it before a subclass sets it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mWmParams: WindowManager.LayoutParams       //布局的参数
    protected val mWindowManager: WindowManager   //实例化的WindowManager
    private var isMove: Boolean = false
    private var isClick: Boolean = false        //滑动部分区域是否是点击事件，用来判断点击和移动

    // 监听View被移动的最小距离
    private val scaledTouchSlop: Int
    private val mTouchSlop: Int
    private var mTouchStartX: Float = 0f
    private var mTouchStartY: Float = 0f

    private val mMetrics: DisplayMetrics // 手机屏幕高宽信息
    private var mScreenHeight: Int = 0 // 手机屏幕高度
    private var mScreenWidth: Int = 0 // 手机屏幕宽度
    private var mTargetWidth: Int = 0 // 视图动画过渡的目标宽度

    init {
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = ViewConfiguration.get(context)
        scaledTouchSlop = configuration.scaledTouchSlop
        // Two pixels below the system slop, so a tap must stay slightly closer to its down point
        // than the platform default.
        mTouchSlop = scaledTouchSlop - 2
        mMetrics = DisplayMetrics()
        mWindowManager.defaultDisplay?.getMetrics(mMetrics)
        mScreenHeight = mMetrics.heightPixels
        mScreenWidth = mMetrics.widthPixels
        // Screen size is read once here, so mTargetWidth starts as the portrait-time width and is
        // the x the window snaps back to.
        mTargetWidth = mScreenWidth
    }

    // 手指是否点中的判断
    protected fun isTouchPointInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        // Edges are inclusive: with left 100 and width 50, x from 100 through 150 counts as
        // inside.
        return !(left > x || right < x || top > y || bottom < y)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Uses the dimensions captured at construction, picking the stored height as the target
        // for any non-portrait orientation.
        mTargetWidth = if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenWidth
        } else {
            mScreenHeight
        }
        mWmParams.x = mTargetWidth
        mWindowManager.updateViewLayout(this, mWmParams)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var mTouchCurrentY: Int = 0 // 记录当前手指位置在屏幕上面的Y坐标值
        var mTouchCurrentX: Int = 0 // 记录当前手指位置在屏幕上面的X坐标值
        // Raw values are screen coordinates, while event.x and event.y are relative to this view.
        mTouchCurrentX = event.rawX.toInt()
        mTouchCurrentY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchStartX = event.x
                mTouchStartY = event.y
                isMove = false
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // A drag starts only after the finger moves more than 3 px from the down point on
                // both axes at once.
                if (Math.abs(mTouchStartX - x) > 3 && Math.abs(mTouchStartY - y) > 3) {
                    // Subtracting the grab offset keeps the touched point under the finger: raw x
                    // 500 with a start x of 40 gives window x 460.
                    mWmParams.x = (mTouchCurrentX - mTouchStartX).toInt()
                    mWmParams.y = (mTouchCurrentY - mTouchStartY).toInt()
                    mWindowManager.updateViewLayout(this, mWmParams)
                    if (!isMove) {
                        isMove = true
                        onMoving()
                    }
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // A touch counts as a click only if the window was not dragged and the finger ends
                // within mTouchSlop of the down point on both axes.
                isClick = !isMove && Math.abs(mTouchStartX - event.x) < mTouchSlop && Math.abs(mTouchStartY - event.y) < mTouchSlop
                isMove = false
                if (isClick) {
                    setClickType(mTouchCurrentX, mTouchCurrentY)
                    // After a tap, a window left of the target is snapped straight to it without
                    // animation before the click is performed.
                    if (mWmParams.x < mTargetWidth) {
                        mWmParams.x = mTargetWidth
                        mWindowManager.updateViewLayout(this, mWmParams)
                        onRecovery()
                    }
                    performClick()
                    return true
                } else {
                    // Animates x from where the drag ended to the target over 300 ms, speeding up
                    // towards the end.
                    val valueAnimator = ValueAnimator.ofInt(mWmParams.x, mTargetWidth)
                    valueAnimator.setInterpolator(AccelerateInterpolator())
                    valueAnimator.setDuration(300)
                    // The final position is saved before the animation runs, using the target x
                    // rather than the current one.
                    FlowPosition.save(mTargetWidth, mWmParams.y)
                    Logger.log("FLOW_POSITION", "x: $mTargetWidth; y: ${mWmParams.y}")
                    valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                        try {
                            mWmParams.x = animation.animatedValue as Int
                            mWindowManager.updateViewLayout(this@FlowLayout, mWmParams)
                        } catch (e: IllegalArgumentException) {
                        } catch (e: Exception) {
                        }
                    })
                    valueAnimator.start()
                    // Called right after start, so subclasses hear of the recovery before the
                    // animation finishes.
                    onRecovery()
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * 开始拖动事件
     * */
    protected open fun onMoving() {}

    /**
     * 拖动结束移动到边沿回调
     * ACTION_UP
     * */
    protected open fun onRecovery() {}

    /**
     * 设置点击事件
     * ACTION_UP
     * */
    abstract fun setClickType(eventX: Int, eventY: Int)
}
