/*
 * Shows a Tangram grid cell as an icon to the left of a text label. init inflates the layout and
 * caches both views. postBindView reads picUrl and title from the cell's data object, hands them
 * to showView and registers the cell's click handling on this view. postUnBindView removes the
 * click handling and clears only the icon.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view

import android.view.View
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.clearDisplay
import app.core.displayGridIcon
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import org.json.JSONException

class GridLeftImageRightTextItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {
    private var imageView: ImageView? = null
    private var textView: TextView? = null

    init {
        inflate(context, R.layout.discover_item_ancient_grid_item_left_image_right_text, this)
        imageView = findViewById<View>(R.id.grid_item_image)!! as ImageView
        textView = findViewById<View>(R.id.grid_item_text)!! as TextView
    }

    override fun cellInited(cell: BaseCell<*>) {}
    override fun postBindView(cell: BaseCell<*>) {
        try {
            // Both keys are read before anything is shown, so a missing picUrl or title throws
            // JSONException and leaves the item without a new icon, a new label or a click
            // listener.
            val json = cell.optJsonObjectParam("data")
            val imgUrl = json.getString("picUrl")
            val title = json.getString("title")
            showView(imgUrl, title)
            cell.setOnClickListener(this, cell.type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: BaseCell<*>) {
        cell.clearClickListener(this, cell.type)
        try {
            // The label is not reset here, so it keeps its old text until the next bind overwrites
            // it. Clearing errors are ignored.
            imageView?.clearDisplay()
        } catch (e: Exception) {
        }
    }

    /**
     * Besides postBindView, other code can call this with its own values. textView is set in init,
     * so the !! holds after construction.
     */
    fun showView(imgUrl: String, title: String) {
        imageView?.displayGridIcon(imgUrl)
        textView!!.text = title
    }
}
