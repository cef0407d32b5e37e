package app.core

import com.quavivik.ralnotor.business.message.vo.FileInfoVo

/**
 * Uploads a picked media file for the editors. Progress comes in hundredths of a percent
 * (10000 = done), then either the uploaded file's info or the failure code and message.
 */
interface IMediaService {
    fun uploadFile(filePath: String, onProgress: (Int) -> Unit, onSuccess: (FileInfoVo) -> Unit,
                   onFail: (Int, String) -> Unit)
}
