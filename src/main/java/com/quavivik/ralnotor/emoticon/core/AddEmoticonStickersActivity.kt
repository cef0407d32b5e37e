/*
 * Shows the user's favorite emoticons in a grid and lets them pick some to delete. The favorites
 * are copied once from the shared EmoticonProxyImpl into a local list, and the adapter receives
 * that same list. The adapter is also given a callback that takes a list of emoticons and relabels
 * the delete button. A delete sends the selected emoticons to the proxy and shows a blocking
 * loading dialog. The result callback then refreshes the local list, title count, selection,
 * button and empty view. The companion starter and the overridden finish pair slide-in and
 * slide-out transitions.
 */
package com.quavivik.ralnotor.emoticon.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import com.quavivik.ralnotor.emoticon.core.adapter.AddEmoticonStickersAdapter
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import app.core.EmoticonProxyImpl

class AddEmoticonStickersActivity : Activity() {

    /**
     * Views are looked up lazily on first access, so none may be touched before setContentView
     * runs in onCreate.
     */
    private val mGridView: GridView by lazy {
        findViewById<GridView>(R.id.cc_emoticon_add_sticker_gird)!!
    }
    private val mTitleTextView: TextView by lazy {
        findViewById<TextView>(R.id.cc_emoticon_add_sticker_top_title)!!
    }
    private val mCloseView: View by lazy {
        findViewById<View>(R.id.cc_emoticon_add_sticker_top_close)!!
    }
    private val mDeleteTextView: TextView by lazy {
        findViewById<TextView>(R.id.cc_emoticon_add_sticker_bottom_delete)!!
    }
    private val mEmptyView: View by lazy {
        findViewById<View>(R.id.cc_emoticon_add_sticker_empty_view)!!
    }

    private lateinit var mAddEmoticonStickersAdapter: AddEmoticonStickersAdapter
    /**
     * This list instance is shared with the adapter, so removals here change the data the adapter
     * holds.
     */
    private val mFavoriteEmoticons = mutableListOf<Emoticon>()
    /**
     * Created by the first showLoading call and reused after that.
     */
    private var mLoadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_emoticon_stickers_add_activity)

        bindViewListener()
        // Must follow setContentView because it touches the lazily found views.
        bindData()
    }

    private fun bindViewListener() {
        mCloseView.setOnClickListener {
            finish()
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Stops touches from several fingers being delivered to different grid cells at the
            // same time.
            mGridView.setMotionEventSplittingEnabled(false)
        }
        mGridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        mGridView.cacheColorHint = Color.TRANSPARENT
        mGridView.selector = ColorDrawable(Color.TRANSPARENT)
        mGridView.isVerticalScrollBarEnabled = false
    }

    private fun bindData() {
        mFavoriteEmoticons.addAll(EmoticonProxyImpl.getSharedEmoticonProxyImpl().getFavoriteEmoticons())

        mTitleTextView.text = getString(R.string.cc_emoticon_add_sticker_str_title, mFavoriteEmoticons.size)

        updateEmptyView()
        // Nothing is selected yet, so the button starts disabled and shows the empty label.
        updateDeleteView(emptyList())

        mAddEmoticonStickersAdapter = AddEmoticonStickersAdapter(this, mFavoriteEmoticons) {
            updateDeleteView(it)
        }
        mGridView.adapter = mAddEmoticonStickersAdapter

        mDeleteTextView.setOnClickListener {
            // Made unclickable before the request to block repeated taps; the result callback
            // turns it back on.
            mDeleteTextView.isClickable = false
            val deleteEmoticons = mAddEmoticonStickersAdapter.getSelectedEmoticons()
            if (deleteEmoticons.isEmpty()) {
                return@setOnClickListener
            }
            showLoading()
            EmoticonProxyImpl.getSharedEmoticonProxyImpl().deleteFavoriteEmoticons(deleteEmoticons) { isSuccess ->
                if (isSuccess) {
                    Toast.makeText(
                        this,
                        getString(R.string.cc_emoticon_add_sticker_delete_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // Removal relies on Emoticon equality; for example, 10 favorites with 3
                    // deleted leaves the title showing 7.
                    mFavoriteEmoticons.removeAll(deleteEmoticons)
                    mTitleTextView.text =
                        getString(R.string.cc_emoticon_add_sticker_str_title, mFavoriteEmoticons.size)
                    mAddEmoticonStickersAdapter.clearSelection()
                    updateDeleteView(emptyList())
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.cc_emoticon_add_sticker_delete_fail),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                // Runs after both success and failure, so the button, empty view and dialog are
                // reset either way.
                mDeleteTextView.isClickable = true
                updateEmptyView()
                hideLoading()
            }
        }
    }

    /**
     * For example, a list of 2 formats the delete label with 2 and enables the button, while an
     * empty list shows the empty label and disables it.
     */
    private fun updateDeleteView(selectedList: List<Emoticon>) {
        if (selectedList.isEmpty()) {
            mDeleteTextView.text = getString(R.string.cc_emoticon_add_sticker_str_delete_empty)
        } else {
            mDeleteTextView.text = getString(R.string.cc_emoticon_add_sticker_str_delete, selectedList.size)
        }
        mDeleteTextView.isEnabled = selectedList.isNotEmpty()
    }

    private fun updateEmptyView() {
        mEmptyView.visibility = if (mFavoriteEmoticons.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun showLoading() {
        // The first call builds and shows a new dialog; later calls dismiss the existing one and
        // then show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = showLoadingDialog(this)
        } else {
            mLoadingDialog?.apply {
                dismiss()
                show()
            }
        }
    }

    private fun hideLoading() {
        mLoadingDialog?.apply {
            dismiss()
        }
    }

    /**
     * The text view is only filled and made visible when a non-empty message is passed; the call
     * in showLoading passes none, so the layout's default is kept.
     */
    private fun showLoadingDialog(context: Context, message: String? = ""): Dialog {
        return Dialog(context, R.style.cc_emoticon_delete_loading_dialog_style).apply {
            setContentView(R.layout.cc_emoticon_dialog_loading)
            // The dialog cannot be closed by the back key or an outside touch, so it stays until
            // hideLoading dismisses it.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            if (!TextUtils.isEmpty(message)) {
                (findViewById<View>(R.id.textView) as TextView).apply {
                    visibility = View.VISIBLE
                    text = message
                }
            }
            show()
        }
    }

    override fun finish() {
        super.finish()
        // Pairs with the slide-in used by startActivity, so the screen slides out toward the
        // bottom.
        overridePendingTransition(R.anim.activity_intent_anim_nothing, R.anim.activity_intent_anim_out_to_bottom)
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AddEmoticonStickersActivity::class.java))
            // Only an Activity can override the pending transition, so callers with any other
            // context get the default animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.activity_intent_anim_translate_bottom_in,
                    R.anim.activity_intent_anim_nothing
                )
            }
        }
    }
}
