package app.core;

import com.quavivik.ralnotor.business.fission.object.FissionActivityVo;
import com.quavivik.ralnotor.business.logic.object.MenuPowerVo;
import com.quavivik.ralnotor.business.message.vo.FileInfoVo;
import com.quavivik.ralnotor.model.business.FissionBindVo;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.remote.http.ImageUploadHost;
import java.util.List;

public interface ActivityRemoteApi {

    void getNewLiveCount(String token, ResultCallback<Integer> callback);

    void uploadChatImage(ImageUploadHost host, String filePath, ResultCallback<FileInfoVo> callback, TransferProgressListener progressListener);

    void queryGrayDegree(String token, int tenantId, int grayType, ResultCallback<Boolean> callback);

    void refreshGrayDegree(String token, int tenantId, int grayType);

    void uploadFile(String token, String localPath, ResultCallback<UploadFileResVo> callback, TransferProgressListener progressListener);

    void getFissionTemplates(String token, int tenantId, int templateType, ResultCallback<List<FissionTemplateVo>> callback);

    void bindFission(String token, long tutorId, ResultCallback<FissionBindVo> callback);

    void createActivity(String token, String backGroundPic, long businessId, int businessType, String startDate, String endDate, int needCollectCount, long rewardParams, String structValue, int templateId, String title, ResultCallback<FissionActivityVo> callback);

    void editActivity(String token, long activityId, String backGroundPic, int needCollectCount, long rewardParams, String structValue, int templateId, String title, ResultCallback<FissionActivityVo> callback);

    void checkText(String words, ResultCallback<Boolean> callback);

    void getMenuPowers(String token, List<Integer> menuPowerList, int clientVersion, ResultCallback<List<MenuPowerVo>> callback);

    void checkActivityStatus(String buyToken, ResultCallback<Boolean> callback);

    void getShortLink(String longUrl, int tenantId, ResultCallback<String> callback);

    void downloadImage(String url, String fileDirPath, ResultCallback<String> callback);

}
