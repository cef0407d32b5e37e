/*
 * Helpers for lazily finding views, reading the display size, showing emoticon images through
 * EmoticonImageLoader, and decoding emoticon bitmaps synchronously. Display and asset helpers
 * prefer iconThumbUri when it is non-empty and otherwise fall back to iconUri. The drawable
 * helpers instead treat iconUri as a drawable resource name. All bitmap helpers end in
 * loadImageSync, which goes through Universal Image Loader with EXACTLY scaling.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.support.annotation.IdRes
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.assist.ImageSize
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

/**
 * The lookup runs on first access, so the layout must already be set by then. The cast is
 * unchecked, so a wrong T fails at use rather than here.
 */
fun <T : View> Activity.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }

fun <T : View> View.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }

fun <T : View> View.find(@IdRes idRes: Int): T = findViewById<View>(idRes) as T

/**
 * NONE mode skips locking, so each lazy must only be read from one thread.
 */
private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)

fun getScreenDimensions(context: Context): Point {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    // Display.getSize fills the Point with width in x and height in y.
    display.getSize(size)
    return size
}

//屏幕宽度
fun Context.width():Int{
    return getScreenDimensions(this).x
}

//屏幕高度
fun Context.height():Int{
    return getScreenDimensions(this).y
}

fun ImageView.displayEmoticon(emoticon: Emoticon, showGif: Boolean = false) {
    displayEmoticon(emoticon, context, showGif)
}

fun ImageView.displayEmoticon(emoticon: Emoticon, context: Context, showGif: Boolean = false) {
    // showGif always loads the full iconUri with the extra true flag, even when a thumbnail
    // exists.
    if (showGif) {
        EmoticonImageLoader.displayImage(emoticon.iconUri, this, context, true)
    } else if (TextUtils.isEmpty(emoticon.iconThumbUri)) {
        EmoticonImageLoader.displayImage(emoticon.iconUri, this, context)
    } else {
        EmoticonImageLoader.displayImage(emoticon.iconThumbUri, this, context)
    }
}


fun Emoticon.getBitmapFromAsset(): Bitmap? {
    return if (!TextUtils.isEmpty(iconThumbUri)) {
        loadImageSync(iconThumbUri)
    } else loadImageSync(iconUri)
}

fun Emoticon.getBitmapFromAsset(width: Int, height: Int): Bitmap? {
    return if (!TextUtils.isEmpty(iconThumbUri)) {
        loadImageSync(iconThumbUri, ImageSize(width, height))
    } else loadImageSync(iconUri, ImageSize(width, height))
}

fun Emoticon.getBitmapFromDrawable(context: Context): Bitmap? {
    return loadImageSync("drawable://" + context.resources.getIdentifier(iconUri, "drawable", context.packageName))
}

fun Emoticon.getBitmapFromDrawable(context: Context, width: Int, height: Int): Bitmap? {
    return loadImageSync("drawable://" + context.resources.getIdentifier(iconUri, "drawable", context.packageName), ImageSize(width, height))
}

fun loadImageSync(uri: String, targetImageSize: ImageSize? = null): Bitmap? {
    // This blocks the caller until decoding finishes. A null size leaves the target dimensions to
    // the loader's default.
    return ImageLoader.getInstance().loadImageSync(uri, targetImageSize, DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build())
}
