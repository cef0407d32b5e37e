/*
 * Shows the create-group success layout in a dialog that its btn_know button dismisses. onCreate
 * inflates and wires the view, then sizes the window to 311dp wide and wrap-content high.
 */
package com.quavivik.ralnotor.group.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import app.core.DensityUtils
import com.quavivik.ralnotor.group.R

class GroupCreateSuccessDialog(context: Context?) : Dialog(context!!, R.style.cc_dialog_theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
            (it as LayoutInflater).inflate(R.layout.cc_group_dialog_create_group_success, null)
        }
        view.findViewById<View>(R.id.btn_know)!!.setOnClickListener {
            dismiss()
        }
        // The title feature must be requested before setContentView; requesting it afterwards
        // throws on the platform dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        // Attributes are changed after setContentView and written back so the window applies the
        // new size.
        window?.let {
            val lp = it.attributes
            lp?.width = DensityUtils.dp2px(context, 311f)
            lp?.height = LinearLayout.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }
}
