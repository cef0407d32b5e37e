/*
 * Shows a centred, full-width dialog with no title, whose description text comes from an HTML
 * string resource. Taps on its confirm and close views are passed to an optional callback, which
 * receives the dialog itself. All setup happens in the constructor, so the callback can be set any
 * time before the user taps.
 */
package com.quavivik.ralnotor.group.space.ui.wxmsg

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.quavivik.ralnotor.group.space.R

open class StudentWXSubscribeMessageGuideDialog(context: Context) : Dialog(context) {
    protected lateinit var tvDesc: TextView

    /**
     * When this is null, taps on confirm and close do nothing. The dialog never dismisses itself,
     * so closing it is up to the callback.
     */
    var callback: WXSubscribeMessageDialogHelper.Companion.DialogCallback? = null

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.cc_group_space_wx_msg_student_dialog_guide, null)
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        tvDesc = view.findViewById<View>(R.id.wx_desc) as TextView
        tvDesc.setText(Html.fromHtml(context.getResources().getString(R.string.cc_group_space_wx_student)))

        view.findViewById<View>(R.id.wx_bt)!!.setOnClickListener {
            if (callback != null) {
                callback!!.onConfirm(this@StudentWXSubscribeMessageGuideDialog)
            }
        }
        view.findViewById<View>(R.id.wx_close)!!.setOnClickListener {
            if (callback != null) {
                callback!!.onClose(this@StudentWXSubscribeMessageGuideDialog)
            }
        }
        window!!.setGravity(Gravity.CENTER)
        window!!.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(lp)
    }
}
