/*
 * Shows one grid entry in a Tangram list: an image above a title. The constructor inflates the
 * layout and keeps both child views. postBindView reads "picUrl" and "title" from the cell, passes
 * them to bindData and registers the click handler. postUnBindView drops the handler and clears
 * the image, and any binding exception is printed and swallowed.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.view.View
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.displayGridIcon
import app.core.clearDisplay
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

class BannerIconItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private var mImageView: ImageView? = null
    private var mTextView: TextView? = null

    init {
        RelativeLayout.inflate(context, R.layout.discover_item_ancient_grid_item_top_image_bottom_text, this)
        // The !! makes construction fail at once if the inflated layout lacks this id, so the
        // fields are non-null after init.
        mImageView = findViewById<View>(R.id.grid_item_image)!! as ImageView
        mTextView = findViewById<View>(R.id.grid_item_text)!! as TextView
    }

    override fun cellInited(cell: BaseCell<*>) {

    }

    override fun postBindView(cell: BaseCell<*>) {
        try {
            val imgUrl = cell.optStringParam("picUrl")
            val title = cell.optStringParam("title")
            bindData(imgUrl, title)
            // This is reached only if both reads and bindData succeed; an exception before it
            // leaves this view without a click handler for the cell.
            cell.setOnClickListener(this, cell.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: BaseCell<*>) {
        cell.clearClickListener(this, cell.type)
        try {
            mImageView?.clearDisplay()
        } catch (e: Exception) {
        }
    }

    /**
     * This is public, so a caller can fill the view directly without a cell; image loading goes
     * through displayGridIcon.
     */
    fun bindData(imgUrl: String, title: String) {
        mImageView?.displayGridIcon(imgUrl)
        mTextView?.text = title
    }

}
