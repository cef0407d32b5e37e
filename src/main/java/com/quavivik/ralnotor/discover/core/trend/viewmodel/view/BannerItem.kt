/*
 * Shows a single banner image for a Tangram cell. It inflates the layout once, loads the cell's
 * "picUrl" with displayBanner when bound, and clears the image when unbound. Binding errors are
 * printed and swallowed, and unbinding errors are silently ignored.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.displayBanner
import app.core.clearDisplay
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

class BannerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),ITangramViewLifeCycle {
    private var mImageView :ImageView? = null
    init {
        FrameLayout.inflate(context,R.layout.discover_item_ancient_banner,this)
        mImageView = findViewById<View>(R.id.image)!! as ImageView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This replaces the parent's height limit with AT_MOST 536870911 (Integer.MAX_VALUE shr
        // 2), which fits inside the 30-bit size field of a MeasureSpec. The banner therefore takes
        // the height its content asks for, while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }

    override fun cellInited(cell: BaseCell<*>) {

    }

    override fun postBindView(cell: BaseCell<*>) {
        try {
            val imgUrl = cell.optStringParam("picUrl")
            mImageView?.displayBanner(imgUrl)
            // This runs only after the image call succeeds; if an exception is thrown earlier, no
            // click handler is set for this cell.
            cell.setOnClickListener(this, cell.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: BaseCell<*>) {
        try {
            mImageView?.clearDisplay()
        } catch (e: Exception) {
        }
    }

}
