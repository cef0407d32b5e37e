/*
 * Renders one live entry as a Tangram cell view. The constructor inflates the layout once and
 * caches its children. postBindView fills the title, count and cover from the cell's params on
 * every bind. The cover loader hands back a Palette through a callback, and that callback repaints
 * the description strip behind the text with the image's dominant color. postUnBindView clears the
 * displayed image and discards any exception from doing so.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.v7.graphics.Palette
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.NumberFormatUtils
import app.core.CoverDisplayHelper
import app.core.DensityUtils
import app.core.clearDisplay
import app.core.PaletteHelper
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import org.json.JSONObject

/**
 * Tangram辅助View
 *
 */
class LiveHorizontalCellItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {
    private var mContainer: LinearLayout
    private var mImageView: ImageView
    private var mTitleTextView: TextView
    private var mCountTextView: TextView
    private var mLinear: LinearLayout

    /**
     * The layout must be inflated into this view before the lookups. Each !! throws at
     * construction time if the layout has no view with that id.
     */
    init {
        View.inflate(context, R.layout.discover_item_live_item, this)
        mContainer = findViewById<View>(R.id.container)!! as LinearLayout
        mImageView = findViewById<View>(R.id.image)!! as ImageView
        mTitleTextView = findViewById<View>(R.id.title)!! as TextView
        mCountTextView = findViewById<View>(R.id.count)!! as TextView
        mLinear = findViewById<View>(R.id.linear_description)!! as LinearLayout
    }

    override fun cellInited(cell: BaseCell<*>?) {

    }

    /**
     * Gives mLinear a filled shape with square top corners and bottom corners rounded by 6 dp
     * converted to pixels. The outerRadii pairs run top-left, top-right, bottom-right,
     * bottom-left, so only the last four entries are nonzero. If the palette is null, or has no
     * dominant swatch, the color falls back to discover_live_description_bg.
     */
    private fun setBackground(palette: Palette?) {
        val radius = DensityUtils.dp2px(context, 6.0f).toFloat()
        val defaultColor = context.resources.getColor(R.color.discover_live_description_bg)
        val color = palette?.getDominantColor(defaultColor) ?: defaultColor
        val outerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        val rect = RoundRectShape(outerRadii, null, null)
        val roundRectDrawable = ShapeDrawable(rect)
        roundRectDrawable.paint.color = color
        roundRectDrawable.paint.style = Paint.Style.FILL
        mLinear.background = roundRectDrawable
    }

    override fun postBindView(cell: BaseCell<*>?) {
        val extend: JSONObject? = cell?.optJsonObjectParam("extend")
        mTitleTextView.text = cell?.optStringParam("title")
        // If the extend object is missing, or it has no liveCount key, the count shown is 1 rather
        // than 0.
        val count: Long = if (extend != null && extend.has("liveCount")) {
            extend.getLong("liveCount")
        } else {
            1L
        }
        mCountTextView.text = NumberFormatUtils.formatLongWanCount(context, count)
        // The strip's background changes only when the loader calls onGenerated, so until then it
        // keeps its previous background.
        CoverDisplayHelper.displayListCoverWithPalette(mImageView, cell?.optStringParam("coverUrl"), object : PaletteHelper.PaletteCallback {
            override fun onGenerated(palette: Palette?) {
                setBackground(palette)
            }
        })
        cell?.setOnClickListener(this, cell.type)
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
        try {
            mImageView.clearDisplay()
        } catch(e: Exception) {
        }
    }


}
