package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.ocs.constant.HostType;

import org.json.JSONObject;

/**
 * Asks the courseware server for a lesson's copyright watermark image (version-3 lessons carry
 * none in their data) and answers on the main thread.
 */
public class WatermarkFetcher {

    public interface LoadCallback {
        void onFailed(int code, String message);

        void onLoaded(String psUrl);
    }

    public static void loadWatermark(Context context, final String lessonId, final LoadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CourseUrlBuilder.getHostByType(HostType.INTERFACE) + "/v3/lessons/" + lessonId + "/watermark";
                String text = TrunkDownloader.fetchText(url, null, null);
                int status = -1;
                String message = "";
                String watermarkUrl = null;
                try {
                    JSONObject answer = new JSONObject(text);
                    status = answer.optInt("status", -1);
                    message = answer.optString("message");
                    JSONObject data = answer.optJSONObject("data");
                    watermarkUrl = data == null ? null : data.optString("url", null);
                } catch (Exception e) {
                    message = String.valueOf(e.getMessage());
                }
                final int code = status;
                final String reason = message;
                final String result = watermarkUrl;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            callback.onLoaded(result);
                        } else {
                            callback.onFailed(code, reason);
                        }
                    }
                });
            }
        }).start();
    }
}
