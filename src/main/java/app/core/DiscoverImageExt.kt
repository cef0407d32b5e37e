@file:JvmName("DiscoverImageExt")

package app.core

import android.widget.ImageView
import com.quavivik.ralnotor.discover.R

/**
 * The discover module's image kinds as the extensions its Kotlin views call (Kotlin does not see the Java forms in
 * ImageViewExtKt2 as extensions): each loads the URL through the app's image loader with its kind's placeholder.
 */
fun ImageView.displayGridIcon(url: String?) =
        ImageViewExtKt2.displayImage(this, url, R.drawable.discover_grid_placeholder, R.drawable.discover_grid_placeholder)

fun ImageView.displayBanner(url: String?) =
        ImageViewExtKt2.displayImage(this, url, R.drawable.discover_banner_placeholder, R.drawable.discover_banner_placeholder)

fun ImageView.displayListCover(url: String?) =
        ImageViewExtKt2.displayImage(this, url, R.drawable.discover_program_cover_placeholder, R.drawable.discover_program_cover_placeholder)

fun ImageView.displayOperationCover(url: String?) =
        ImageViewExtKt2.displayImage(this, url, R.drawable.discover_image_placeholder, R.drawable.discover_image_placeholder)

fun ImageView.displayListAvatar(url: String?) = ImageViewExtKt2.displayAvatarImage(this, url)

fun ImageView.displayMediumImage(url: String?) = ImageViewExtKt2.displayMediumImage(this, url)

fun ImageView.clearDisplay() = ImageViewExtKt2.clearDisplay(this)
