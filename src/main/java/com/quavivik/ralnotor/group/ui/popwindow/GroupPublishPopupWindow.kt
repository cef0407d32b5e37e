/*
 * Shows a bottom-anchored, full-width dialog with two publish choices, homework or post, and
 * forwards the tapped choice through selectCallback. The constructor inflates the layout, routes
 * the two images, their text labels and the close icon to one onClick, and creates the dialog
 * once. show, isShowing and dismiss delegate to that dialog. Choosing homework or post does not
 * dismiss it, whereas the close icon does. setMute switches whether the two images accept taps.
 */
package com.quavivik.ralnotor.group.ui.popwindow

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.quavivik.ralnotor.group.R

class GroupPublishPopupWindow(val context: Context?) : View.OnClickListener {
    private val imageHomework: ImageView
    private val imagePost: ImageView

    /**
     * Called on every option tap, including repeated taps on the same option, because no selection
     * state is kept.
     */
    var selectCallback: ((MODE) -> Unit)? = null

    enum class MODE {
        HOMEWORK, POST
    }

    private var dialog: Dialog? = null

    init {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.cc_group_popwindow_group_publish, null)
        imageHomework = contentView.findViewById<View>(R.id.image_homework) as ImageView
        imagePost = contentView.findViewById<View>(R.id.image_post) as ImageView
        imageHomework.setOnClickListener(this)
        imagePost.setOnClickListener(this)
        contentView.findViewById<View>(R.id.image_close)!!.setOnClickListener(this)
        // setMute changes only the images, so these text labels stay clickable and still reach
        // selectCallback.
        contentView.findViewById<View>(R.id.text_homework)!!.setOnClickListener(this)
        contentView.findViewById<View>(R.id.text_post)!!.setOnClickListener(this)
        dialog = createDialog(context!!, contentView)
    }

    /**
     * Bottom gravity, full width, content height and a transparent background. An outside touch
     * cancels the dialog without invoking any callback.
     */
    private fun createDialog(context: Context, contentView: View): Dialog? {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(contentView)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(com.quavivik.ralnotor.share.R.style.cc_share_pop_window_anim)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * A disabled ImageView does not deliver clicks to its listener. The icons are set to the
     * normal drawables in both branches, so only the enabled flag differs.
     */
    fun setMute(isMute: Boolean) {
        if (isMute) {
            imagePost.isEnabled = false
            imageHomework.isEnabled = false
            imagePost.isEnabled = false
            imageHomework.isEnabled = false
            imagePost.setImageResource(R.drawable.cc_group_icon_post_normal)
            imageHomework.setImageResource(R.drawable.cc_group_icon_task_normal)
        } else {
            imagePost.isEnabled = true
            imageHomework.isEnabled = true
            imagePost.isEnabled = true
            imageHomework.isEnabled = true
            imagePost.setImageResource(R.drawable.cc_group_icon_post_normal)
            imageHomework.setImageResource(R.drawable.cc_group_icon_task_normal)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_homework,
            R.id.text_homework -> {
                // The dialog stays open after this callback; its owner closes it through dismiss.
                selectCallback?.invoke(MODE.HOMEWORK)
            }
            R.id.image_post,
            R.id.text_post -> {
                selectCallback?.invoke(MODE.POST)
            }
            R.id.image_close -> {
                dialog?.dismiss()
            }
        }
    }

    fun show() {
        dialog?.show()
    }

    fun isShowing(): Boolean {
        // Returns false when no dialog was created.
        return dialog?.isShowing ?: false
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
