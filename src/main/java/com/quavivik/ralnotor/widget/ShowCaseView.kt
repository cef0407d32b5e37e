/*
 * Shows a tip bubble near a target view by adding a transparent overlay above an activity's
 * content. showCaseViewOn builds the overlay and the bubble, then calls showCase. showCase waits
 * for a posted callback to place the bubble at the target's window position. Tapping the overlay
 * hides it and passes the click on.
 */
package com.quavivik.ralnotor.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.DensityUtils.dp
import app.core.DensityUtils.screenSize
import com.quavivik.ralnotor.R

class ShowCaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: AbsoluteLayout(context, attrs, defStyleAttr) {

    init{
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun showCase(onTargetView : View, tipsView: View) {
        post {
            // Read inside post so the target's position and width are taken on a later pass of the
            // UI thread rather than during this call.
            val coordinate = IntArray(2)
            onTargetView.getLocationInWindow(coordinate)

            val lp = generateDefaultLayoutParams() as AbsoluteLayout.LayoutParams
            // Centres the tip on the target, e.g. x 400, width 100, tip 390 px gives 400 + 50 -
            // 195 = 255.
            lp.x = ((coordinate[0] + onTargetView.width / 2f - dp(CASE_VIEW_WIDTH) / 2f).toInt())
            // Caps the left edge at screen width minus the tip width.
            lp.x = minOf(lp.x * 1f, screenSize().x - dp(CASE_VIEW_WIDTH) * 1f).toInt()
            // The tip's top sits 8dp below the target's top edge, not its bottom.
            lp.y = coordinate[1] + dp(8f)
            Log.d("ShowCaseView", "x: ${lp.x} , y: ${lp.y}}")
            addView(tipsView, lp)
        }
    }

    companion object {

       /**
        * Width in dp, converted to pixels by dp() wherever it is used.
        */
       private const val CASE_VIEW_WIDTH = 130f

        fun showCaseViewOn(activity: Activity, onTargetView: View, tips: String, clickListener : OnClickListener) {

            val showCaseView = ShowCaseView(activity)
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)!!
            // Adding at childCount puts the overlay last, so it draws over the existing content.
            rootView.addView(showCaseView, rootView.childCount)

            val tipsRoot = RelativeLayout(activity)
            // The text view gets the fixed tip width and is centred in the bubble.
            val llp = RelativeLayout.LayoutParams(dp(CASE_VIEW_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT)
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            tipsRoot.setBackgroundResource(R.drawable.cc_message_recent_tips)

            val tipsTextView = TextView(activity)
            tipsTextView.text = tips
            tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            tipsTextView.setTextColor(Color.WHITE)
            tipsTextView.gravity = Gravity.CENTER
            tipsRoot.addView(tipsTextView, llp)

            showCaseView.showCase(onTargetView, tipsRoot)

            // Tapping the overlay hides it before forwarding the click
            showCaseView.setOnClickListener { v ->
                v.visibility = View.GONE
                // The forwarded view is the overlay, not the target.
                clickListener.onClick(v)
            }

        }


    }




}
