/*
 * Shows a title bar with a settable title and a back icon, whose clicks go to an optional
 * callback. The view inflates its own layout, so hosts only set callback and call setBarTitle.
 */
package com.quavivik.ralnotor.discover.core.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R

class CommonNavigateBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private var titleView: TextView
    private var backView: ImageView
    var callback: CommonNavigateBarCallback? = null

    init {
        inflate(context, R.layout.discover_view_common_navigate_bar, this)
        // inflate must run first, because it attaches the children that findViewById searches. The
        // !! makes construction throw if the inflated layout has no view with this id.
        titleView = findViewById(R.id.tv_title)!!
        backView = findViewById(R.id.iv_back)!!
        backView.setOnClickListener {
            callback?.onBackClick(it)
        }
    }

    fun setBarTitle(title: CharSequence?) {
        titleView.text = title
    }

    interface CommonNavigateBarCallback {
        fun onBackClick(view: View)
    }
}
