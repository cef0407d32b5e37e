/*
 * Renders one project tile as a Tangram cell view showing only a cover image and a title. The
 * constructor inflates the layout and caches both views. postBindView fills them from the cell's
 * title and coverUrl params and registers click handling with the cell's type. postUnBindView
 * clears the image.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.displayListCover
import app.core.clearDisplay
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

/**
 * Tangram辅助View
 *
 */
class ProjectHorizontalCellItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {
    private var mImageView: ImageView
    private var mTitleTextView: TextView

    init {
        View.inflate(context, R.layout.discover_item_project, this)
        mImageView = findViewById<View>(R.id.image)!! as ImageView
        mTitleTextView = findViewById<View>(R.id.title)!! as TextView
    }

    override fun cellInited(cell: BaseCell<*>?) {

    }

    override fun postBindView(cell: BaseCell<*>?) {
        mTitleTextView.text = cell?.optStringParam("title")
        mImageView.displayListCover(cell?.optStringParam("coverUrl"))
        cell?.setOnClickListener(this, cell.type)
    }

    /**
     * Any exception thrown by clearDisplay is caught and discarded here, so it never reaches the
     * code that called unbind.
     */
    override fun postUnBindView(cell: BaseCell<*>?) {
        try {
            mImageView.clearDisplay()
        } catch (e: Exception) {
        }
    }
}
