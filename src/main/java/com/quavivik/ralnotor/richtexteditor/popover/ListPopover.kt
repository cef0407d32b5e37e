package com.quavivik.ralnotor.richtexteditor.popover

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.ralnotor.richtexteditor.R

/**
 * A popover that lists its items in a row or a column above the view it is shown for; the adapter makes and binds
 * each item's view.
 */
class ListPopover(
    context: Context,
    orientation: ListPopoverContainerOrientation,
    private val items: List<Any>,
    private val adapter: PopoverAdapter
) : PopoverContainer(context) {

    private val list: RecyclerView = rootContainerView.findViewById<RecyclerView>(R.id.popover_list)!!

    init {
        list.layoutManager = LinearLayoutManager(
            context,
            if (orientation == ListPopoverContainerOrientation.HORIZONTAL) LinearLayoutManager.HORIZONTAL
            else LinearLayoutManager.VERTICAL,
            false
        )
        list.adapter = object : RecyclerView.Adapter<PopoverViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                adapter.onCreateViewHolder(parent, viewType)

            override fun onBindViewHolder(holder: PopoverViewHolder, position: Int) =
                adapter.onBindViewHolder(holder, items[position], position)

            override fun getItemCount() = items.size
        }
    }

    override fun initRootContainerView(): View =
        LayoutInflater.from(context).inflate(R.layout.richtexteditor_popover_list, null)

    fun show(target: View) {
        showAsTop(target)
    }

    /** Binds every item again, as its state now stands. */
    fun refresh() {
        list.adapter?.notifyDataSetChanged()
    }

    /** Lays the items out before the popover is placed, so that its size is known. */
    fun prepareLayout() {
        rootContainerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    abstract class PopoverAdapter {
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopoverViewHolder

        abstract fun onBindViewHolder(holder: PopoverViewHolder, data: Any, position: Int)
    }

    class PopoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun getView(id: Int): View = itemView.findViewById<View>(id)!!
    }
}
