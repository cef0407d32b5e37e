package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Loads emoticon images (an http(s), file, asset or drawable uri) into image views through Glide; a GIF plays when
 * asked for, else its first frame shows.
 */
class EmoticonImageLoader {

    /** Told once whether the image loaded. */
    interface LoadCallback {
        fun onLoaded(success: Boolean)
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun displayImage(uri: String?, view: ImageView, context: Context, showGif: Boolean = false) {
            if (showGif) {
                Glide.with(context).load(uri).into(view)
            } else {
                Glide.with(context).asBitmap().load(uri).into(view)
            }
        }

        @JvmStatic
        fun load(uri: String?, view: ImageView, showGif: Boolean, options: EmoticonLoadOptions, callback: LoadCallback?) {
            val requestOptions = RequestOptions().placeholder(options.placeHolder).error(options.fail)
            val glide = Glide.with(view.context)
            if (showGif) {
                glide.load(uri).apply(requestOptions).listener(tellLoaded(callback)).into(view)
            } else {
                glide.asBitmap().load(uri).apply(requestOptions).listener(tellLoaded(callback)).into(view)
            }
        }

        /** Tells the size in bytes of the image at uri, fetched into Glide's disk cache, or false when it fails. */
        @JvmStatic
        fun fetchFileSize(context: Context, uri: String?, callback: (Boolean, Long) -> Unit) {
            Glide.with(context).downloadOnly().load(uri).into(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    callback(true, resource.length())
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback(false, 0L)
                }
            })
        }

        private fun <T> tellLoaded(callback: LoadCallback?) = object : RequestListener<T> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
                callback?.onLoaded(false)
                return false
            }

            override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?,
                                         isFirstResource: Boolean): Boolean {
                callback?.onLoaded(true)
                return false
            }
        }
    }
}
