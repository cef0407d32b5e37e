/*
 * Shows a project card with a title, a subtitle and an image, using the right-hand layout variant.
 * Apart from the layout it inflates, its behaviour is the same as the left card. Binding reads
 * "title", "subTitle" and "picUrl" from the cell and sets the click handler. Unbinding clears only
 * the image, and errors are caught without rethrowing.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.displayOperationCover
import app.core.clearDisplay
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

class BannerProjectItemRight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private var mTitleTextView: TextView? = null
    private var mSubtitleTextView: TextView? = null
    private var mImageView: ImageView? = null

    init {
        FrameLayout.inflate(context, R.layout.discover_item_banner_project_right, this)
        mImageView = findViewById<View>(R.id.image)!! as ImageView
        mTitleTextView = findViewById<View>(R.id.title)!! as TextView
        mSubtitleTextView = findViewById<View>(R.id.subtitle)!! as TextView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height constraint is swapped for AT_MOST 536870911 (Integer.MAX_VALUE shr 2), small
        // enough for the MeasureSpec size bits. The parent's height therefore never limits the
        // card.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }

    override fun cellInited(cell: BaseCell<*>) {

    }

    override fun postBindView(cell: BaseCell<*>) {
        try {
            // The !! turns a missing view into an exception that the catch below absorbs, which
            // skips the remaining text, the image and the click setup.
            mTitleTextView!!.text = cell.optStringParam("title")
            mSubtitleTextView!!.text = cell.optStringParam("subTitle")
            val imgUrl = cell.optStringParam("picUrl")
            mImageView?.displayOperationCover(imgUrl)
            // This is set only when every earlier step succeeds; postUnBindView does not remove
            // it.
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
