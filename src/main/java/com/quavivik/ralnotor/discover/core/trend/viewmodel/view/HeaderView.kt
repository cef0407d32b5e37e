/*
 * Shows a section header from a Tangram cell: a title, plus a "more" label that is hidden when the
 * cell supplies no text for it. The whole header is registered for clicks at the cell's position.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

import kotlin.jvm.JvmOverloads

class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    LinearLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private val titleText: TextView
    private val moreText: TextView

    init {
        inflate(context, R.layout.discover_item_header, this)
        titleText = findViewById<View>(R.id.title) as TextView
        moreText = findViewById<View>(R.id.more_text) as TextView
    }

    /**
     * Nothing is prepared per cell here, because postBindView sets every view in full each time.
     */
    override fun cellInited(cell: BaseCell<*>?) {

    }

    override fun postBindView(cell: BaseCell<*>?) {
        titleText.text = cell?.optStringParam("title")
        val more = cell?.optStringParam("more")
        // A null or empty "more" hides the label. Visibility is set on every bind, so a reused
        // header never keeps the label of a previous cell.
        if (TextUtils.isEmpty(more)) {
            moreText.visibility = View.GONE
        } else {
            moreText.visibility = View.VISIBLE
            moreText.text = more
        }
        cell?.setOnClickListener(this, cell.pos)
    }

    override fun postUnBindView(cell: BaseCell<*>?) {

    }

}
