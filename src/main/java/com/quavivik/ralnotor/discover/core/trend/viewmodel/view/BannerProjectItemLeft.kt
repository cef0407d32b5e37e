/*
 * Shows a project card with an image, a title and a subtitle in a Tangram list, using the
 * left-hand layout variant. The constructor inflates the layout and keeps the three child views.
 * postBindView fills them from the cell's "title", "subTitle" and "picUrl" params and registers
 * the click handler. postUnBindView only clears the image, and exceptions in either call are
 * caught.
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

class BannerProjectItemLeft @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private var mTitleTextView: TextView? = null
    private var mSubtitleTextView: TextView? = null
    private var mImageView: ImageView? = null

    init {
        FrameLayout.inflate(context, R.layout.discover_item_banner_project_left, this)
        mImageView = findViewById<View>(R.id.image)!! as ImageView
        mTitleTextView = findViewById<View>(R.id.title)!! as TextView
        mSubtitleTextView = findViewById<View>(R.id.subtitle)!! as TextView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is measured as AT_MOST Integer.MAX_VALUE shr 2 (536870911), which stays below
        // the MeasureSpec size limit. The card grows to fit its content regardless of the height
        // the parent offered.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }

    override fun cellInited(cell: BaseCell<*>) {

    }

    override fun postBindView(cell: BaseCell<*>) {
        try {
            // The steps run in order inside one try, so a failure on the title stops the subtitle,
            // the image and the click registration for this bind.
            mTitleTextView!!.text = cell.optStringParam("title")
            mSubtitleTextView!!.text = cell.optStringParam("subTitle")
            val imgUrl = cell.optStringParam("picUrl")
            // displayOperationCover does the image loading, and postUnBindView clears it with
            // clearDisplay.
            mImageView?.displayOperationCover(imgUrl)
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
