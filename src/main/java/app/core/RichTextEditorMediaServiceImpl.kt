package app.core

import com.quavivik.ralnotor.business.message.vo.FileInfoVo
import com.quavivik.ralnotor.remote.http.ImageUploadHost

/**
 * The rich text editor's media service: the file goes up through the image upload of RemoteApiClient.
 */
class RichTextEditorMediaServiceImpl : IMediaService {

    override fun uploadFile(filePath: String, onProgress: (Int) -> Unit, onSuccess: (FileInfoVo) -> Unit,
                            onFail: (Int, String) -> Unit) {
        RemoteApiClient.getInstance().uploadChatImage(ImageUploadHost.CHAT, filePath, object : ResultCallback<FileInfoVo> {
            override fun onSuccess(data: FileInfoVo) = onSuccess(data)

            override fun onFailure(code: Int?, message: String?) = onFail(code ?: -1, message ?: "")
        }, TransferProgressListener { transferedBytes, totalBytes ->
            if (totalBytes > 0) {
                onProgress((transferedBytes * 10000 / totalBytes).toInt())
            }
        })
    }
}
