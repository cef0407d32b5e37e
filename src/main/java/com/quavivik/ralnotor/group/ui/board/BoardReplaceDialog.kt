/*
 * Lets the user pick one BoardVo from a list in a fixed-width dialog and hands the choice to a
 * callback supplied by the caller. showDialog replaces the dialog's own list, clears any earlier
 * selection and disables the replace button before showing. onCreate runs on the first show and
 * builds the views and an Adapter over the same list instance, so later showDialog calls update
 * the displayed rows in place. The adapter records the tapped item and re-enables the replace
 * button through its click callback. Replace passes the chosen item on, while give-up dismisses
 * the dialog and then calls cancelCallback.
 */
package com.quavivik.ralnotor.group.ui.board

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.core.DensityUtils
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.group.ui.board.remote.data.BoardVo

class BoardReplaceDialog(context: Context?) :
        Dialog(context!!, com.quavivik.ralnotor.group.R.style.cc_dialog_theme) {
    private val list = ArrayList<BoardVo>()

    private var selectCallback: ((BoardVo) -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    private var mAdapter: Adapter? = null
    private var mGiveUpButton: Button? = null
    private var mReplaceButton: Button? = null

    /**
     * On the first call the adapter and buttons do not exist yet, so the null-safe reset lines are
     * skipped. The list copied here is what the adapter shows once onCreate runs.
     */
    fun showDialog(list: List<BoardVo>, selectCallback: (BoardVo) -> Unit) {
        this.selectCallback = selectCallback
        this.list.clear()
        this.list.addAll(list)
        mAdapter?.selectVo = null
        mReplaceButton?.isEnabled = false
        mAdapter?.notifyDataSetChanged()
        show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(com.quavivik.ralnotor.group.R.layout.cc_group_dialog_board_replace, null)
        mGiveUpButton = view.findViewById<View>(R.id.btn_give_up) as? Button
        mGiveUpButton?.setOnClickListener {
            dismiss()
            cancelCallback?.invoke()
        }
        mReplaceButton = view.findViewById<View>(R.id.btn_replace) as? Button
        // Replace does not dismiss the dialog, so the select callback must close it if needed.
        // When no row has been tapped, the tap is ignored.
        view.findViewById<View>(R.id.btn_replace)!!.setOnClickListener {
            val boardVo = mAdapter?.selectVo
            if (boardVo != null) {
                selectCallback?.invoke(boardVo)
            }
        }
        val mRecyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@BoardReplaceDialog.context)
            mAdapter = Adapter(list)
            mAdapter?.clickCallback = {
                mReplaceButton?.isEnabled = true
            }
            adapter = mAdapter
        }


        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)

        val window = window
        val wlp = window?.attributes
        // The width is 311 dp converted to pixels for the current screen density, and the height
        // follows the content.
        wlp?.width = DensityUtils.dp2px(context, 311f)
        wlp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = wlp

    }


    class Adapter(val list: List<BoardVo>) : RecyclerView.Adapter<Adapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv: TextView = itemView.findViewById<View>(R.id.tv) as TextView
            fun updateViewState(isSelected: Boolean = false) {
                if (isSelected) {
                    tv.setTextColor(Color.parseColor("#2F5AFF"))
                    tv.background = itemView.context.resources.getDrawable(R.drawable
                            .cc_group_bg_replace_item_select)
                } else {
                    tv.setTextColor(Color.parseColor("#464D5C"))
                    tv.background = itemView.context.resources.getDrawable(R.drawable
                            .cc_group_bg_replace_item_normal)
                }
            }
        }

        var selectVo: BoardVo? = null
        var clickCallback: (() -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(com.quavivik.ralnotor.group.R.layout.cc_group_board_replace_item, null)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder?.tv?.text = list[position].contentName
            // The selection is compared with ==, so any BoardVo that equals the selected one by
            // equals() is also highlighted.
            holder?.updateViewState(selectVo == list[position])
            holder?.itemView?.setOnClickListener {
                // The position is captured at bind time. notifyDataSetChanged rebinds every row,
                // which clears the previous highlight and draws the new one.
                selectVo = list[position]
                clickCallback?.invoke()
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }
}
