package app.core;

import com.quavivik.ralnotor.remote.http.ImageUploadHost;
import java.util.List;

public interface ImageUploadApi {

    void uploadImageDefault(String words, int sceneType, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void cropImage(String accessToken, int versionCode, int typeId, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void cropImageDefault(String accessToken, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void uploadImageFull(String accessToken, String backGroundPic, int businessId, int businessType, String startDate, String endDate, int needCollectCount, int rewardParams, String structValue, int templateId, String title, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void fetchUploadToken(String words, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void uploadImageFile(String path, String imageFilePath, ResponseCallback<String> resultCallback, TransferProgressListener uploadUrl);

    void uploadImageSized(String accessToken, int functionId, int userIdentity, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void uploadImageBatch(String accessToken, List<Integer> menuIds, int userIdentity, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void uploadImageWithMeta(String accessToken, long activityId, String backGroundPic, int needCollectCount, int rewardParams, String structValue, int templateId, String title, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void deleteImage(String accessToken, long activityId, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void uploadImage(ImageUploadHost host, String imageFilePath, ResponseCallback<String> resultCallback, TransferProgressListener uploadUrl);

}
