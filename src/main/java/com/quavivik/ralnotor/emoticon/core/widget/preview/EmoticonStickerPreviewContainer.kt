/*
 * Preview container that inflates its sticker layout into itself at construction. On each
 * setMovieResource call, it runs the base handling and then draws the emoticon into that layout's
 * image view.
 */
package com.quavivik.ralnotor.emoticon.core.widget.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.quavivik.ralnotor.emoticon.core.R
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon
import app.core.bind
import app.core.displayEmoticon

class EmoticonStickerPreviewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): BaseEmoticonPreviewContainer(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.cc_emoticon_preview_sticker_container, this)
    }
    override fun setMovieResource(emoticon: Emoticon) {
        super.setMovieResource(emoticon)
        mGifView.displayEmoticon(emoticon,true)
    }
    /**
     * Resolved from the layout inflated in init, so it refers to a view inside this container.
     */
    private val mGifView by bind<ImageView>(R.id.cc_emoticon_preview_container_gifview)
}
