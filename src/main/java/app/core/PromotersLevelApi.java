package app.core;

import com.quavivik.ralnotor.model.business.PromotersLevelSendVo;
import java.util.List;

public interface PromotersLevelApi {

    void sendLevel(String access_token, int limit, int start, int type, ResponseCallback<String> callback);

    void sendBatchWithLevels(String access_token, String beginTime, String endTime, int productId, int productType, List<PromotersLevelSendVo> promotersLevel, ResponseCallback<String> callback);

    void sendBatch(String access_token, int limit, int start, ResponseCallback<String> callback);

    void sendLevelToUser(String access_token, long applyId, int handleType, long targetUserId, ResponseCallback<String> callback);

    void sendRequest(String access_token, int limit, int start, ResponseCallback<String> callback);

    void sendRequestToUser(String access_token, long targetUserId, int userLevel, ResponseCallback<String> callback);

    void sendNotice(String access_token, long promotersUser, ResponseCallback<String> callback);

    void sendCodeToUser(String access_token, long promotersUser, ResponseCallback<String> callback);

    void sendCodeDefault(String access_token, ResponseCallback<String> callback);

    void sendBatchDefault(String access_token, ResponseCallback<String> callback);

    void sendLevelWithQuota(String access_token, int limit, int start, int level, int order, int productId, int productType, ResponseCallback<String> callback);

    void sendCode(String access_token, int productId, int productType, ResponseCallback<String> callback);

}
