/*
 * Shows one course entry in a list cell: the title, cover, author, play count, price, tag badges
 * and a try-study marker. The framework calls postBindView when a cell is attached. It reads the
 * cell's "extend" object and passes it, with the cell, to setTagView for the badges and divider.
 * Child views are looked up once in init and reused, so each bind rewrites every field, and
 * postUnBindView releases the cover.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

import app.core.NumberFormatUtils
import app.core.clearDisplay
import app.core.displayListCover

import org.json.JSONObject

class CourseReviewView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private val imageView: ImageView
    private val textTitle: TextView
    private val textName: TextView
    private val textTopTeacher: TextView
    private val textClassics: TextView
    private val viewLine: View

    private val textCount: TextView
    private val textMoney: TextView
    private val imgTag: ImageView

    /**
     * Inflates the row layout into this LinearLayout and caches its children once; each `!!` makes
     * construction throw if the layout lacks that id.
     */
    init {
        View.inflate(context, R.layout.discover_item_coursereview, this)
        imageView = findViewById<View>(R.id.image)!! as ImageView
        textTitle = findViewById<View>(R.id.text_title)!! as TextView
        textName = findViewById<View>(R.id.text_name)!! as TextView
        textTopTeacher = findViewById<View>(R.id.text_top_teacher)!! as TextView
        textClassics = findViewById<View>(R.id.text_classics)!! as TextView
        viewLine = findViewById<View>(R.id.view_divider_line)!!
        textCount = findViewById<View>(R.id.text_play_count)!! as TextView
        textMoney = findViewById<View>(R.id.text_money)!! as TextView
        imgTag = findViewById<View>(R.id.imgTag)!! as ImageView
    }

    /**
     * Sets the two badge visibilities from the cell's "contentTag" array by comparing each entry
     * with the two localized tag strings. A repeated tag only sets the same flag again, and a null
     * cell or missing array leaves both badges hidden.
     */
    private fun setTagView(zone: BaseCell<*>?, extend: JSONObject?) {
        val contentTag = zone?.optJsonArrayParam("contentTag")
        var topTeacherVisible = 0
        var classicsVisible = 0
        if (contentTag != null) {
            val count = contentTag.length()
            for (i in 0..count - 1) {
                val tag = contentTag.get(i)
                if (tag == context.resources.getString(R.string.discover_top_teacher_tag)) {
                    topTeacherVisible = 1
                }
                if (tag == context.resources.getString(R.string.discover_classics_tag)) {
                    classicsVisible = 1
                }
            }
        }

        var authorName = ""
        if (extend != null && extend.has("author")) {
            authorName = extend.getString("author")
        }

        textName.text = authorName
        textTopTeacher.visibility = if (topTeacherVisible == 1) VISIBLE else GONE
        textClassics.visibility = if (classicsVisible == 1) VISIBLE else GONE
        // The divider sits between the author and the badges, so it shows only when at least one
        // badge and a non-empty author are present; e.g. author "A" with just the classics tag
        // gives VISIBLE, and an empty author gives GONE.
        viewLine.visibility = if ((topTeacherVisible == 0 && classicsVisible == 0) || TextUtils.isEmpty(authorName)) GONE else VISIBLE
    }

    override fun postBindView(zone: BaseCell<*>?) {
        val extend = zone?.optJsonObjectParam("extend")
        textTitle.text = zone?.optStringParam("title")
        // Empty defaults are written even when extend or a key is missing, so a reused view never
        // keeps the previous cell's count or price.
        var countText = ""
        var priceText = ""
        var isCharge = 0
        if (extend != null) {
            if (extend.has("playCount")) {
                val playCount = extend.getLong("playCount")
                val formatCount: String = NumberFormatUtils.formatLongWanCount(context, playCount)
                countText = context.getString(R.string.discover_format_ancient_list_item_content_play, formatCount)
            }
            if (extend.has("price")) {
                val formatPrice = NumberFormatUtils.trimDecimal(extend.getString("price").toDouble())
                priceText = context.getString(R.string.discover_program_price, formatPrice)
            }
            if (extend.has("isCharge")) {
                isCharge = extend.getInt("isCharge")
            }
        }

        textCount.text = countText
        textMoney.text = priceText
        // The price text is always set, but it is shown only when isCharge is exactly 1; any other
        // value, or a missing key, hides it.
        textMoney.visibility = if (isCharge == 1) View.VISIBLE else View.GONE
        setTagView(zone,extend)
        imageView.displayListCover(zone?.optStringParam("coverUrl"))

        zone?.let {
            it.setOnClickListener(this, zone.type)
        }

        // Reset first, so a recycled row shows the try-study tag only when this cell's extend has
        // tryStudy equal to 1.
        imgTag.visibility = View.GONE
        if (zone != null && extend != null && extend.has("tryStudy") && extend.optInt("tryStudy") == 1) {
            imgTag.visibility = View.VISIBLE
            imgTag.setImageResource(R.drawable.discover_trystudy)
        }
    }

    /**
     * Releases the cover image when the cell is unbound; any exception raised while clearing it is
     * discarded.
     */
    override fun postUnBindView(zone: BaseCell<*>?) {
        try {
            imageView.clearDisplay()
        } catch (e: Exception) {
        }
    }

    override fun cellInited(zone: BaseCell<*>?) {

    }
}
