/*
 * Renders one program row as a Tangram cell view, inflating its layout once. On each bind it
 * writes the title and subtitle, builds the subscriber and course count lines from the cell's
 * extend object, loads the cover and registers click handling. Only the subscriber line decides
 * whether the divider is shown. Unbinding clears the cover image and ignores any exception that
 * raises.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.NumberFormatUtils
import app.core.displayListCover
import app.core.clearDisplay
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import org.json.JSONObject

/**
 * 节目列表
 *
 */
class ProgramListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {
    private var imageView: ImageView
    private var textTitle: TextView
    private var textSubTitle: TextView
    private var textSubscribe: TextView
    private var textCourse: TextView
    private var viewLine: View

    init {
        View.inflate(getContext(), R.layout.discover_item_programlist, this)
        imageView = findViewById<View>(R.id.image)!! as ImageView
        textTitle = findViewById<View>(R.id.text_title)!! as TextView
        textSubTitle = findViewById<View>(R.id.text_subtitle)!! as TextView
        textSubscribe = findViewById<View>(R.id.text_subscribe_count)!! as TextView
        textCourse = findViewById<View>(R.id.text_course_count)!! as TextView
        viewLine = findViewById<View>(R.id.view_divider_line)!!
    }

    override fun cellInited(cell: BaseCell<*>?) {

    }

    override fun postBindView(cell: BaseCell<*>?) {
        val extend: JSONObject? = cell?.optJsonObjectParam("extend")
        // Both texts start empty. A missing extend object, a missing key or a zero count therefore
        // leaves the matching TextView blank instead of showing stale text from an earlier bind.
        var subscribeText = ""
        var videoText = ""
        textTitle.text = cell?.optStringParam("title")
        textSubTitle.text = cell?.optStringParam("subTitle")

        if (extend != null) {
            if (extend.has("subscribeCount")) {
                val count = extend.getInt("subscribeCount")
                // The key is read as an int only to test for zero. The formatted text comes from a
                // separate long read of the same key.
                if (count != 0) {
                    val countText = NumberFormatUtils.formatLongWanCount(context, extend.getLong("subscribeCount"))
                    subscribeText = context.getString(R.string.discover_subscribe_count, countText)
                }
            }
            if (extend.has("videoCount")) {
                val count = extend.getInt("videoCount")
                if (count != 0) {
                    val countText = NumberFormatUtils.formatLongWanCount(context, extend.getLong("videoCount"))
                    videoText = context.getString(R.string.discover_course_count, countText)
                }
            }
        }
        textSubscribe.text = subscribeText
        textCourse.text = videoText
        // Only subscribeText decides the divider. For example, with subscribeCount 0 and
        // videoCount 5, the course line is filled but the divider is GONE.
        viewLine.visibility = if (TextUtils.isEmpty(subscribeText)) View.GONE else View.VISIBLE

        imageView.displayListCover(cell?.optStringParam("coverUrl"))
        // Click handling is registered only when a cell is present, and the cell's type is passed
        // along with this view.
        cell?.setOnClickListener(this, cell.type)
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
        try {
            imageView.clearDisplay()
        } catch (e: Exception) {
        }
    }
}
