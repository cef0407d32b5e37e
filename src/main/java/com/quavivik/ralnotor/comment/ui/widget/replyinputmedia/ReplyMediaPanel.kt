/*
 * Holds a reply's pending audio and image attachments as a panel, keeping three things in step:
 * the `items` list, the `itemViews` map from item key to view, and the children of an inflated
 * LinearLayout container. Additions insert into `items` and the container at the same index.
 * Deletions, which item views request through their callback, remove the item from all three.
 * After each change, `checkSize` shows or hides the panel and tells `visibilityChangeListener`.
 * Counting helpers report usage against the limits of nine images and one audio.
 */
package com.quavivik.ralnotor.comment.ui.widget.replyinputmedia

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quavivik.ralnotor.comment.R
import java.util.UUID

/**
 * Desc 回复媒体
 */
class ReplyMediaPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class MediaType {
        AUDIO,
        IMAGE,
    }

    /**
     * Upload state for one attachment. The secondary constructors fill in the unused fields with
     * 0L or -1. The default `key` combines type, current time and a random UUID, so two items with
     * the same file path still get distinct keys in `itemViews`.
     */
    data class MediaUploader(
        val filePath: String,
        val fileType: MediaType,
        var uploadCompleted: Boolean,
        var remoteUrl: String,
        // 音频信息
        val audioDuration: Long,
        // 图片信息
        val imageWidth: Int,
        val imageHeight: Int,
        var isUploading: Boolean,
        var key: String = "${fileType}_${System.currentTimeMillis()}_${UUID.randomUUID()}") {
        // 图片实例
        constructor(filePath: String, imageWidth: Int, imageHeight: Int) : this(
            filePath, MediaType.IMAGE, false, "", 0L, imageWidth, imageHeight, false
        )

        // 音频实例
        constructor(filePath: String, duration: Long) : this(
            filePath, MediaType.AUDIO, false, "", duration, -1, -1, false
        )

        // 默认实例
        constructor() : this(
            "", MediaType.IMAGE, false, "", 0L, -1, -1, false
        )
    }

    /**
     * These limits are only read by the counting methods below; adding items does not check them.
     */
    companion object {
        val MAX_UPLOADER_IMAGE: Int = 9 // 最大图片上传数量
        val MAX_UPLOADER_ADUIO: Int = 1 // 最大音频上传数量
    }


    private var mContainer: LinearLayout

    var visibilityChangeListener: ((visible: Boolean) -> Unit)? = null
    /**
     * Called with the changed item and the current `replyId` whenever a child view reports an
     * update or a deletion.
     */
    var updateBlock: ((item: MediaUploader, replyId: Long) -> Unit)? = null

    var replyId: Long = 0


    /**
     * Index i of this list matches child i of the container, because both are inserted at the same
     * index.
     */
    var items = mutableListOf<MediaUploader>()
    var itemViews = hashMapOf<String, View>()

    init {
        // 索引位置和数组一样
        LayoutInflater.from(context).inflate(R.layout.cc_comment_reply_media_panel, this)
        mContainer = findViewById<View>(R.id.layout_container) as LinearLayout
        // The panel stays hidden until `checkSize` sees at least one item. INVISIBLE keeps its
        // layout space, while GONE would not.
        visibility = View.INVISIBLE
    }

    /**
     *  @param index 位置
     */
    private fun addItemView(index: Int, item: MediaUploader?) {
        if (item == null) return
        try {
            // The item is added to the list before its view is built. An out-of-range index throws
            // here and is caught below, so nothing is added.
            items.add(index, item)
            when (item.fileType) {
                MediaType.AUDIO -> {
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.cc_comment_reply_media_panel_item_audio, null, false)
                    val audioItem = view?.findViewById<View>(R.id.item_audio) as? AudioMediaView

                    audioItem?.setAudioFileInfo(item)
                    // On deletion the item is removed locally first, and then the outer
                    // `updateBlock` is told about it.
                    audioItem?.updateBlock = { dataItem, deleted ->
                        if (deleted) deleteItem(item)
                        updateBlock?.invoke(dataItem!!, replyId)
                    }

                    itemViews[item.key] = view
                    mContainer.addView(view, index)
                }
                MediaType.IMAGE -> {
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.cc_comment_reply_media_panel_item_image, null, false)
                    val imageItem = view?.findViewById<View>(R.id.item_image) as? ImageMediaView

                    imageItem?.setImageFileInfo(item)
                    imageItem?.updateBlock = { dataItem, deleted ->
                        if (deleted) deleteItem(item)
                        updateBlock?.invoke(dataItem!!, replyId)
                    }

                    itemViews[item.key] = view
                    mContainer.addView(view, index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除子View
     */
    private fun removeItemView(item: MediaUploader?) {
        // The view is looked up by key, so it must be removed before the key entry is dropped two
        // lines below.
        mContainer.removeView(itemViews[item?.key])

        items.remove(item)
        itemViews.remove(item?.key)

        postInvalidate()
    }

    fun deleteItem(item: MediaUploader?) {
        removeItemView(item)
        checkSize()
    }

    fun addAudio(audioItem: MediaUploader) {
        // Audio goes to index 0, so it sits ahead of any images in the container.
        addItemView(0, audioItem)
        checkSize()
        postInvalidate()
    }

    fun addImage(imageItem: List<MediaUploader>) {
        // 起始位置为添加前的数量
        val size = items.size
        imageItem.forEachIndexed { index, uploader ->
            addItemView(size + index, uploader)
        }
        checkSize()
        postInvalidate()
    }

    fun checkSize() {
        if (items.size == 0) {
            visibility = View.INVISIBLE
            visibilityChangeListener?.invoke(false)
        } else {
            visibility = View.VISIBLE
            visibilityChangeListener?.invoke(true)
        }
        Log.d("ReplyInputController", "ReplyMediaPanel checkSize: ${items.size}")
    }

    fun isAudioFull(): Boolean {
        val exitCount = items.count { it.fileType == MediaType.AUDIO }
        return exitCount >= MAX_UPLOADER_ADUIO
    }

    fun isImageFull(): Boolean {
        val exitCount = items.count { it.fileType == MediaType.IMAGE }
        return exitCount >= MAX_UPLOADER_IMAGE
    }

    /**
     * Returns the number of image slots left, for example 9 - 3 = 6 when three images are
     * attached.
     */
    fun isLimitImage() : Int  {
        val exitCount = items.count { it.fileType == MediaType.IMAGE }
        return MAX_UPLOADER_IMAGE - exitCount
    }

    fun isUploadAllCompleted(): Boolean {
        // With an empty list the count is 0, so this returns true.
        val uncompletedCount = items.count { it.uploadCompleted == false }
        return uncompletedCount <= 0
    }

}
