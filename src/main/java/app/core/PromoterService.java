/*
 * Declares asynchronous promoter operations that all take a channel first and report a String
 * through ResponseCallback. Most of them target either an int batchId or a long userId.
 */
package app.core;

import com.quavivik.ralnotor.model.business.PromotersLevelSendVo;

import java.util.List;

public interface PromoterService {

    void sendLevel(
            String channel, int batchId, int levelIndex, int levelCode,
            ResponseCallback<String> callback
    );

    /**
     * Six ints follow the channel, and levelCode sits after quotaIndex here rather than right
     * after levelIndex as in sendLevel, so positional mix-ups still compile.
     */
    void sendLevelWithQuota(
            String channel, int batchId, int levelIndex, int quotaIndex, int levelCode,
            int quotaOffset, int quotaValue, ResponseCallback<String> callback
    );

    void sendNotice(
            String channel, long userId, ResponseCallback<String> callback
    );

    void sendCode(
            String channel, int batchId, int codeType,
            ResponseCallback<String> callback
    );

    void sendCodeToUser(
            String channel, long userId, ResponseCallback<String> callback
    );

    void sendCodeDefault(
            String channel, ResponseCallback<String> callback
    );

    void sendRequest(
            String channel, int batchId, int type,
            ResponseCallback<String> callback
    );

    void sendRequestToUser(
            String channel, long userId, int type,
            ResponseCallback<String> callback
    );

    void sendLevelToUser(
            String channel, long userId, int levelIndex, long levelValue,
            ResponseCallback<String> callback
    );

    void sendBatch(
            String channel, int batchId, int batchType,
            ResponseCallback<String> callback
    );

    void sendBatchDefault(
            String channel, ResponseCallback<String> callback
    );

    /**
     * Takes a batch field name and value as strings plus a list of PromotersLevelSendVo, with
     * levelCount and levelGroup passed separately from the list.
     */
    void sendBatchWithLevels(
            String channel, String batchField, String batchValue,
            int levelCount, int levelGroup, List<PromotersLevelSendVo> levels,
            ResponseCallback<String> callback
    );
}
