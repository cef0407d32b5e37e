/*
 * Draws one Tangram banner cell as a single image. The constructor inflates the layout and finds
 * the image view. postBindView loads data.picUrl into it and registers the cell's click handling
 * on this view. postUnBindView removes that handling and clears the image, so a recycled view
 * shows nothing stale.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view

import android.view.View
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.clearDisplay
import app.core.displayBanner
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import org.json.JSONException

class BannerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private var imageView: ImageView? = null

    init {
        inflate(context, R.layout.discover_item_ancient_banner, this)
        imageView = findViewById<View>(R.id.image)!! as ImageView
    }

    override fun cellInited(cell: BaseCell<*>) {

    }

    override fun postBindView(cell: BaseCell<*>) {
        try {
            // When picUrl is missing, getString throws JSONException, and both the image load and
            // the click listener are skipped.
            val json = cell.optJsonObjectParam("data")
            val imgUrl = json.getString("picUrl")
            imageView?.displayBanner(imgUrl)

            cell.setOnClickListener(this, cell.type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun postUnBindView(cell: BaseCell<*>) {
        cell.clearClickListener(this, cell.type)
        // Any error while clearing is swallowed so unbinding always completes.
        try {
            imageView?.clearDisplay()
        } catch (e: Exception) {

        }
    }

    /**
     * Int.MAX_VALUE shr 2 is 536870911, which fits the 30 bits a MeasureSpec size can hold; the
     * width keeps the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Let the height grow with the content, practically without limit
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
