/*
 * Builds a bottom-anchored, full-width dialog for picking one of two modes, content or chat, and
 * reports a changed choice through selectCallback. The constructor inflates the layout, routes
 * each tappable view to this listener and creates the dialog once. showAtLocation records the
 * given mode as current, styles the buttons and shows the dialog. onClick ignores a tap on the
 * mode that is already current; otherwise it restyles through updateView, invokes the callback and
 * dismisses. currentMode is the state these three share, so callers should pass the mode in effect
 * each time they show the dialog.
 */
package com.quavivik.ralnotor.group.ui.popwindow

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.quavivik.ralnotor.group.R

/**
 * The context is nullable in the signature, but the init block needs it non-null: a null context
 * throws during construction.
 */
class GroupOpenModePopupWindow(val context: Context?) : View.OnClickListener {
    private val modeContentButton: Button
    private val modeChatButton: Button

    /**
     * Receives the new mode only when it differs from currentMode, and runs before the dialog is
     * dismissed.
     */
    var selectCallback: ((MODE) -> Unit)? = null

    enum class MODE {
        CONTENT, CHAT
    }

    private var dialog: Dialog? = null
    /**
     * Starts as CONTENT, so before any showAtLocation call a tap on the content option is ignored.
     */
    private var currentMode = MODE.CONTENT

    init {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.cc_group_popwindow_group_open_mode, null)
        modeContentButton = contentView.findViewById<View>(R.id.btn_mode_content) as Button
        modeChatButton = contentView.findViewById<View>(R.id.btn_mode_chat) as Button
        modeContentButton.setOnClickListener(this)
        modeChatButton.setOnClickListener(this)
        // The close icon and both mode images share this listener, and onClick treats each image
        // the same as its button.
        contentView.findViewById<View>(R.id.image_close)!!.setOnClickListener(this)
        contentView.findViewById<View>(R.id.img_mode_content)!!.setOnClickListener(this)
        contentView.findViewById<View>(R.id.img_mode_chat)!!.setOnClickListener(this)
        dialog = createDialog(context!!, contentView)
    }

    /**
     * Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height places the content along the
     * bottom edge. The transparent background leaves only the layout's own drawing visible. An
     * outside touch cancels the dialog without invoking selectCallback.
     */
    private fun createDialog(context: Context, contentView: View): Dialog? {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(contentView)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(com.quavivik.ralnotor.share.R.style.cc_share_pop_window_anim)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // The attributes are assigned back through window.attributes so the width and height
        // changes are applied.
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_mode_content,
            R.id.btn_mode_content -> {
                // Returning early keeps the dialog open and skips the callback, for example when
                // CONTENT is tapped while currentMode is already CONTENT.
                if (currentMode == MODE.CONTENT) {
                    return
                }
                // State and styling change before the callback, so a later show without a new mode
                // still reflects this choice.
                updateView(MODE.CONTENT)
                selectCallback?.invoke(MODE.CONTENT)
                dialog?.dismiss()
            }
            R.id.img_mode_chat,
            R.id.btn_mode_chat -> {
                if (currentMode == MODE.CHAT) {
                    return
                }
                updateView(MODE.CHAT)
                selectCallback?.invoke(MODE.CHAT)
                dialog?.dismiss()
            }
            R.id.image_close -> {
                dialog?.dismiss()
            }
        }
    }

    /**
     * The dialog's position comes from the gravity set in createDialog; mode becomes currentMode
     * before the dialog appears.
     */
    fun showAtLocation(mode: MODE, parent: View, gravity: Int, x: Int, y: Int) {
        updateView(mode)
        dialog?.show()
    }

    /**
     * The selected mode's button gets the confirm selector and white text, and the other button
     * gets the cancel selector and the text color parsed from the hex string.
     */
    private fun updateView(mode: MODE) {
        currentMode = mode
        when (currentMode) {
            MODE.CONTENT -> {
                modeContentButton.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.cc_group_btn_dialog_confirm_selector))
                modeChatButton.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.cc_group_btn_dialog_cancle_selector))
                modeContentButton.setTextColor(Color.WHITE)
                modeChatButton.setTextColor(Color.parseColor("#ff2f5aff"))
            }
            MODE.CHAT -> {
                modeContentButton.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.cc_group_btn_dialog_cancle_selector))
                modeChatButton.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.cc_group_btn_dialog_confirm_selector))
                modeContentButton.setTextColor(Color.parseColor("#ff2f5aff"))
                modeChatButton.setTextColor(Color.WHITE)
            }
        }
    }
}
