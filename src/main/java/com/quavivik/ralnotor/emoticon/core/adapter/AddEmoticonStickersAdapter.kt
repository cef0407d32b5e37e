package com.quavivik.ralnotor.emoticon.core.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.DensityUtils
import app.core.displayEmoticon
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon

/**
 * The grid of the user's favorite stickers: a tap selects or unselects a sticker, and the listener is told the
 * selection each time it changes.
 */
class AddEmoticonStickersAdapter(
    private val context: Context,
    private val emoticons: List<Emoticon>,
    private val onSelectionChanged: (List<Emoticon>) -> Unit
) : BaseAdapter() {

    private val selected = mutableListOf<Emoticon>()

    override fun getCount(): Int = emoticons.size

    override fun getItem(position: Int): Emoticon = emoticons[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cell = convertView as? FrameLayout ?: FrameLayout(context).apply {
            val size = DensityUtils.dpToPx(80f)
            layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            addView(ImageView(context), FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            addView(CheckBox(context).apply {
                isClickable = false
                isFocusable = false
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END))
        }
        val emoticon = getItem(position)
        (cell.getChildAt(0) as ImageView).displayEmoticon(emoticon)
        (cell.getChildAt(1) as CheckBox).isChecked = selected.contains(emoticon)
        cell.setOnClickListener {
            if (!selected.remove(emoticon)) {
                selected.add(emoticon)
            }
            notifyDataSetChanged()
            onSelectionChanged(getSelectedEmoticons())
        }
        return cell
    }

    fun getSelectedEmoticons(): List<Emoticon> = selected.toList()

    fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
    }
}
