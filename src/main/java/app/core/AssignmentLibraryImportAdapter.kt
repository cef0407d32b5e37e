/*
 * Shows a selectable list of assignment drafts, each title prefixed with an image tag and
 * optionally highlighting a search keyword, with at most one row selected at a time. Binding
 * builds each title from a cached tag span, a space and the title text, and picks the radio icon
 * by comparing the item id with selectItemId. Tapping a row toggles selectItemId, whose setter
 * reports the new id (or null) to selectorChange, then rebinds every row so the old and new
 * selections both repaint.
 */
package app.core

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentDraftSearchV0
import com.quavivik.ralnotor.group.space.view.TextViewSpanEllipsize
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter
import app.core.SpanHelper.CenterAlignImageSpan

class AssignmentLibraryImportAdapter(data: List<AssignmentDraftSearchV0>, selectorChange: (Long?) -> Unit) : BaseRecyclerViewAdapter<AssignmentDraftSearchV0>(data) {

    /**
     * Built once on the first bind that needs them and shared by every row afterwards; spanCustom
     * is used for items of type 3, spanPager for all others.
     */
    var spanCustom: SpannableString? = null
    var spanPager: SpannableString? = null

    /**
     * onBindViewHolder reads rows from this property by position.
     */
    var data: List<AssignmentDraftSearchV0> = data

    var selectorChange: (Long?) -> Unit = selectorChange
        set(value) {
            field = value
        }

    /**
     * Null or empty turns highlighting off; otherwise only the first case-insensitive match in
     * each title is coloured.
     */
    var searchKeyword: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.cc_group_space_view_assignment_library_import_item, parent, false)
        return ItemViewHolder(itemView)
    }

    // Notifies the listener whenever the selection changes
    var selectItemId: Long? = null
        set(value) {
            field = value
            selectorChange.invoke(value)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemViewHolder
        val item = data[position]
        // The cached spans keep the drawable resolved with the context of the first row bound.
        val tagSpan = if (item.type == 3) {
            if (spanCustom == null) {
                spanCustom = createTagSpan(R.drawable.cc_group_space_assignment_tag_pager, holder.itemView.context, 28f, 15f)
            }
            spanCustom
        } else {
            if (spanPager == null) {
                spanPager = createTagSpan(R.drawable.cc_group_space_assignment_tag_custom, holder.itemView.context, 37f, 15f)
            }
            spanPager
        }
        vh.titleTextView.maxLines = 2
        val builder = SpannableStringBuilder(tagSpan)
        builder.append(" ")
        if (searchKeyword != null && searchKeyword!!.isNotEmpty()) {
            val spanKey = SpannableString(item.title)
            try {
                // If the keyword is absent, indexOf gives -1, setSpan throws, and the catch leaves
                // the title shown without highlight.
                val start = item.title.indexOf(searchKeyword!!, 0, true)
                spanKey.setSpan(ForegroundColorSpan(holder.itemView.context.resources.getColor(R.color.cc_group_space_import_item_highlight_color)),
                        start, start + searchKeyword!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
            }
            builder.append(spanKey)
            vh.titleTextView.setText(builder)
        } else {
            builder.append(item.title)
            vh.titleTextView.setText(builder)
        }
        val iconId = if (selectItemId != null && selectItemId == item.id) {
            R.drawable.cc_comment_radio_bg_select
        } else {
            R.drawable.cc_comment_radio_bg_normal
        }
        vh.checkBoxImageView.setImageDrawable(holder.itemView.context.resources.getDrawable(iconId))
        // Toggle example: with selectItemId 5, tapping row 5 sets null and tapping row 7 sets 7;
        // each assignment fires selectorChange.
        vh.itemView.setOnClickListener {
            if (selectItemId != null && selectItemId == item.id) {
                selectItemId = null
            } else {
                selectItemId = item.id
            }
            // Rebinding every row clears the mark on the previously selected row, which this click
            // did not touch.
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces a one-character placeholder with a vertically centred image sized from the dp width
     * and height, so the tag sits inline before the title.
     */
    private fun createTagSpan(resId: Int, context: Context, w: Float, h: Float): SpannableString {
        val width = DensityUtils.dipToPx(context, w)
        val height = DensityUtils.dipToPx(context, h)
        val span = SpannableString(".")
        val drawable = context.resources.getDrawable(resId)
        drawable.setBounds(0, 0, width, height)
        span.setSpan(CenterAlignImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * Looks up the radio icon and title views once per inflated row.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val checkBoxImageView: ImageView = view.findViewById<View>(R.id.checkbox_image_view) as ImageView

        val titleTextView: TextViewSpanEllipsize = view.findViewById<View>(R.id.title) as TextViewSpanEllipsize
    }
}
