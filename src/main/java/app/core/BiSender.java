/*
 * Contract for a BI transport. init does setup, several methods hand off a BIData (queued, async,
 * immediate, keyed or saved), setters hold identity values, and file uploads report back through a
 * ResultCallback.
 */
package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;

import java.io.File;

public interface BiSender {
    void init(Context context);

    void queueEvent(Context context, BIData data);

    String getDeviceId();

    String getSdkVersion();

    BICommonData getCommonData(Context context);

    /**
     * The outcome arrives through resultCallback rather than a return value, and implementations
     * receive the path together with the File.
     */
    void uploadFile(Context context, final String filePath, File file, ResultCallback<UploadResponse> resultCallback);

    void pause(Context context);

    void sendAsync(Context context, BIData data);

    void sendWithKey(String appKey, BIData data);

    void flushQueue(Context context);

    void sendImmediate(Context context, BIData data);

    void setProperty(String key, String value);

    void setChannel(String channel);

    void saveEvent(Context context, BIData data);

    void setAppKey(String appKey);

    void setSessionId(String sessionId);

    void setUserId(String userId);
}
