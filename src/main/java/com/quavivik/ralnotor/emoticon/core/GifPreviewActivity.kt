/*
 * Shows a full-screen preview of one image whose path arrives in the launching intent under
 * GIF_PATH, loaded through EmoticonImageLoader with loading and failure drawables. onCreate starts
 * the load and hides the loading view once the callback fires, whether or not loading succeeded.
 * Taps on the root layout, loading view or image, or a downward swipe, close it; opening and
 * closing both use the same do-nothing transition.
 */
package com.quavivik.ralnotor.emoticon.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.emoticon.core.utils.OnSwipeTouchListener
import app.core.EmoticonImageLoader
import app.core.EmoticonLoadOptions
import app.core.bind

class GifPreviewActivity: Activity() {
    companion object {
        private val GIF_PATH = "gifPath"

        fun startActivity(context: Context, gifPath: String) {
            val intent = Intent(context, GifPreviewActivity::class.java)
            intent.putExtra(GIF_PATH, gifPath)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so callers with any other Context
            // get the default transition.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.activity_intent_anim_nothing,
                    R.anim.activity_intent_anim_nothing
                )
            }
        }
    }
    private val mLoadingView by bind<View>(R.id.loading_view)
    private val previewImageView by bind<ImageView>(R.id.cc_emoticon_preview_item_image)

    private lateinit var mOnSwipeTouchListener: OnSwipeTouchListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_emoticon_preview_activity)

        EmoticonImageLoader.load(
            intent.getStringExtra(GIF_PATH), previewImageView, true,
            EmoticonLoadOptions(
                placeHolder = R.drawable.cc_emoticon_image_preview_loading,
                fail = R.drawable.cc_emoticon_image_preview_load_fail
            ),
            object : EmoticonImageLoader.LoadCallback {
                override fun onLoaded(success: Boolean) {
                    mLoadingView.visibility = View.GONE
                }
            })

        findViewById<View>(R.id.layout)!!.setOnClickListener(finishClick)
        mLoadingView.setOnClickListener(finishClick)
        previewImageView.setOnClickListener(finishClick)

        // Assigned here rather than at declaration because it needs the created activity;
        // dispatchTouchEvent relies on it being set.
        mOnSwipeTouchListener = object : OnSwipeTouchListener(this) {
            override fun onSwipeDown() {
                super.onSwipeDown()
                finish()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every event is fed to the swipe detector before normal dispatch, so swipes are seen even
        // over views that consume taps; its result is ignored.
        mOnSwipeTouchListener.onTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    val finishClick = View.OnClickListener {
        finish()
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.activity_intent_anim_nothing,
            R.anim.activity_intent_anim_nothing
        )
    }
}
