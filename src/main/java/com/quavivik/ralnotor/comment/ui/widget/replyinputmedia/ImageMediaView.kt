/*
 * Shows a thumbnail for one reply attachment and uploads its file through the IMediaService that
 * ServiceLocator returns. setImageFileInfo binds a MediaUploader, displays its filePath and starts
 * the upload once, guarded by the uploader's own isUploading flag. Upload results are written back
 * onto the bound uploader and reported through updateBlock. Tapping the failure layout retries the
 * upload, and tapping the delete button reports a deletion.
 */
package com.quavivik.ralnotor.comment.ui.widget.replyinputmedia

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.quavivik.ralnotor.business.message.vo.FileInfoVo
import com.quavivik.ralnotor.comment.R
import app.core.IMediaService
import app.core.ServiceLocator
import app.core.ImageViewExtKt2

//缩略图
class ImageMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val logTag: String = ImageMediaView::class.java.simpleName

    var mMediaUploader: ReplyMediaPanel.MediaUploader? = null

    /**
     * The Boolean is true only when the delete button is clicked. Both upload success and upload
     * failure pass false.
     */
    var updateBlock: ((media: ReplyMediaPanel.MediaUploader?, delete: Boolean) -> Unit)? = null

    private var imageView: ImageView
    private var failView: View
    private var uploadProgressBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.cc_comment_reply_media_image, this)
        imageView = findViewById(R.id.image)!!
        failView = findViewById(R.id.image_upload_fail_layout)!!
        uploadProgressBar = findViewById(R.id.image_upload_progress)!!
        failView.setOnClickListener(this)
        findViewById<View>(R.id.image_delete)!!.setOnClickListener(this)
        // The failure layout starts hidden and becomes visible only in the upload failure
        // callback.
        failView.visibility = GONE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_upload_fail_layout -> {
                uploadImageFile(mMediaUploader)
            }
            R.id.image_delete -> {
                updateBlock?.invoke(mMediaUploader, true)
            }
        }
    }

    fun setImageFileInfo(mediaUploader: ReplyMediaPanel.MediaUploader?) {
        mMediaUploader = mediaUploader
        ImageViewExtKt2.displayImage(imageView, mediaUploader?.filePath)

        // isUploading is set before the upload starts and is never reset here, so binding the same
        // uploader again does not start a second upload. After a failure, only a tap on the
        // failure layout retries.
        if (mediaUploader != null && !mediaUploader.isUploading) {
            mediaUploader.isUploading = true
            uploadProgressBar.visibility = VISIBLE
            uploadImageFile(mediaUploader)
        }

        // An uploader that has already completed hides the spinner. A started but unfinished
        // upload leaves its visibility unchanged.
        if (mediaUploader != null && mediaUploader.uploadCompleted) {
            uploadProgressBar.visibility = GONE
        }
    }

    /**
     * 上传文件
     */
    private fun uploadImageFile(uploader: ReplyMediaPanel.MediaUploader?) {
        failView.visibility = GONE
        // The failure layout is hidden before the null check, so a retry with no uploader only
        // clears the failure state.
        uploader ?: return
        val mediaService = ServiceLocator.getService(IMediaService::class.java)
        mediaService?.uploadFile(uploader.filePath, {
            // The reported value is divided by 100 and truncated, so 5000 becomes 50.
            uploadProgressBar.progress = (it / 100.0).toInt()
        }, { it: FileInfoVo ->
            // 上传成功
            log("uploadImageFile success: ${uploader.filePath}, url: ${it.url}")
            mMediaUploader?.remoteUrl = it.url
            mMediaUploader?.uploadCompleted = true
            uploadProgressBar.visibility = GONE
            updateBlock?.invoke(mMediaUploader, false)
        }, { code: Int, message: String ->
            // 上传失败
            log("uploadImageFile fail code: $code, message: $message")
            // On failure the progress bar stays visible and isUploading stays true.
            mMediaUploader?.uploadCompleted = false
            failView.visibility = VISIBLE
            updateBlock?.invoke(mMediaUploader, false)
        })
    }


    private fun log(message: String) {
        Log.d(logTag, "ImageMediaView: ${hashCode()}  message: $message ")
    }

}
