/*
 * Wraps a subclass-built view in a wrap-content PopupWindow with an arrow, and shows it above, at,
 * or below an anchor. The constructor calls initRootContainerView first, so that layout must
 * contain R.id.image_triangle. showAsTop measures the bubble, centers it over the anchor, keeps it
 * on screen, and moves the arrow to point at the anchor center.
 */
package com.quavivik.ralnotor.richtexteditor.popover

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.quavivik.ralnotor.richtexteditor.R

import app.core.DisplayUtils
import app.core.PopoverPositioner

/**
 * 气泡容器，内容视图由子类通过 initRootContainerView 提供
 * methods:
 * showAsTop
 * showAtLocation
 * showAsDropDown
 * initRootContainerView（抽象方法，由子类实现）
 */
abstract class PopoverContainer(val context: Context) {
    lateinit var rootContainerView: View

    protected var popupWindow: PopupWindow? = null

    /**
     * 气泡尖角
     */
    lateinit var imageTriangle: ImageView

    init {
        rootContainerView = initRootContainerView()
        imageTriangle = rootContainerView.findViewById<View>(R.id.image_triangle) as ImageView
        popupWindow = PopupWindow(rootContainerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val shape = 0x123456
        val drawable = ColorDrawable(shape)
        popupWindow?.setBackgroundDrawable(drawable)
        popupWindow?.setOutsideTouchable(true)
    }

    abstract fun initRootContainerView():View

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        popupWindow?.showAtLocation(parent, gravity, x, y)
    }

    fun showAsTop(anchor: View) {
        //屏幕
        val screenRect = PopoverPositioner.getScreenBounds(anchor)

        //气泡
        rootContainerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val rootHeight = rootContainerView.measuredHeight
        val rootWidth = rootContainerView.measuredWidth
        // Valid only because measuring the root above also measures the arrow.
        val triangleWidth = imageTriangle.measuredWidth

        //计算气泡X
        var popoverX = Math.max(0, screenRect.centerX() - rootWidth / 2)
        // If a centered bubble would pass the right edge, it is pinned 6dp inside that edge, e.g.
        // screen 1080, width 400, anchor center 1000 gives x = 680 minus 6dp.
        if (screenRect.centerX() + rootWidth / 2 > DisplayUtils.getScreenWidth(context)) {
            popoverX = DisplayUtils.getScreenWidth(context) - rootWidth - DisplayUtils.dpToPx(context, 6f)
        }
        val triangleX = (screenRect.centerX() - popoverX - triangleWidth / 2).toFloat()
        // The arrow's x is relative to the bubble and is clamped so it never goes left of its
        // start.
        imageTriangle.x = Math.max(triangleX, 0f)

        //计算气泡Y
        val popoverY = screenRect.top - rootHeight + DisplayUtils.dpToPx(context, 6f)
        popupWindow?.showAtLocation(anchor, Gravity.TOP or Gravity.START, popoverX, popoverY)
    }

    fun showAsDropDown(anchor: View) {
        popupWindow?.showAsDropDown(anchor, 0, 0)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    val isShowing: Boolean
        get() = popupWindow?.isShowing?:false
}
