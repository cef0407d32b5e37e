/*
 * Declares asynchronous image operations that each return void and report a String through
 * ResponseCallback; uploadImage and uploadImageFile also accept a TransferProgressListener.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.ImageUploadHost;

import java.util.List;

public interface ImageUploadService {

    /**
     * The only member keyed by a channel string rather than a file path or file name.
     */
    void fetchUploadToken(
            String channel, ResponseCallback<String> callback
    );

    /**
     * Takes an ImageUploadHost next to the local path, where uploadImageFile takes an explicit
     * upload URL string instead.
     */
    void uploadImage(
            ImageUploadHost imageData, String filePath,
            ResponseCallback<String> callback, TransferProgressListener progressListener
    );

    void uploadImageSized(
            String filePath, int maxWidth, int maxHeight,
            ResponseCallback<String> callback
    );

    void uploadImageDefault(
            String filePath, int quality, ResponseCallback<String> callback
    );

    void uploadImageWithMeta(
            String fileName, long fileSize, String mimeType,
            int width, int height, String hash, int orientation,
            String category, ResponseCallback<String> callback
    );

    /**
     * Has twelve parameters with several adjacent ints, so swapped arguments still compile; flag1
     * is an int and flag2 a String.
     */
    void uploadImageFull(
            String fileName, String uploadUrl, int width, int height,
            String extension, String category, int quality,
            int cropType, String tag, int flag1, String flag2,
            ResponseCallback<String> callback
    );

    void uploadImageFile(
            String filePath, String uploadUrl,
            ResponseCallback<String> callback, TransferProgressListener progressListener
    );

    void uploadImageBatch(
            String filePath, List<Integer> imageIds, int batchSize,
            ResponseCallback<String> callback
    );

    void cropImage(
            String filePath, int cropWidth, int cropHeight,
            ResponseCallback<String> callback
    );

    void cropImageDefault(
            String filePath, ResponseCallback<String> callback
    );

    void deleteImage(
            String filePath, long imageId, ResponseCallback<String> callback
    );
}
