package app.core;

import android.net.Uri;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;

import org.json.JSONObject;

/**
 * The satisfaction survey of a lesson: whether the learner has rated the class already (asked
 * from the rating server, blocking), whether the survey may still be shown (kept on the device),
 * and the survey and rating pages.
 */
public class SatisfactionUtils {

    private static final String KEY_PREFIX = "com.quavivik.ocs.satisfaction";

    /** Asks the rating server; false when it can't be reached. Runs on the caller's thread. */
    public static boolean isEvaluated(String userId, String classId, String businessId) {
        OcsHostConfig.refresh();
        String url = Uri.parse(OcsHostConfig.evaluateHost + "/v1/evaluations/state").buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("classId", classId)
                .appendQueryParameter("businessId", businessId).build().toString();
        String text = TrunkDownloader.fetchText(url, null, null);
        try {
            JSONObject answer = new JSONObject(text);
            JSONObject data = answer.optJSONObject("data");
            return answer.optInt("status", -1) == 0 && data != null && data.optBoolean("evaluated");
        } catch (Exception e) {
            return false;
        }
    }

    public static String buildKey(String userId, String classId, String businessId) {
        return KEY_PREFIX + userId + "_" + classId + "_" + businessId;
    }

    public static void saveState(String key, boolean show) {
        SettingsStore.putBoolean(key, show);
    }

    /** True until the survey of this lesson has been answered on this device. */
    public static boolean isShow(String userId, String classId, String businessId) {
        return SettingsStore.getBoolean(buildKey(userId, classId, businessId), true);
    }

    /** The survey page that the player shows in its feedback dialog. */
    public static String getFeedbackUrl(String userId, String classId, String businessId) {
        return page("/satisfaction", userId, classId, businessId);
    }

    /** The rating page that a finished survey leads to. */
    public static String buildEvaluationUrl(String userId, String classId, String businessId) {
        return page("/evaluation", userId, classId, businessId);
    }

    /** Opens the page in the app's browser, upright or lying. */
    public static void showEvaluation(String url, boolean landscape) {
        WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder()
                .setRequestedOrientation(landscape ? 0 : 1)
                .build();
        HJWebBrowserSDK.getInstance().start(OCSPlayerManager.getInstance().getContext(), url, options);
    }

    private static String page(String path, String userId, String classId, String businessId) {
        OcsHostConfig.refresh();
        return Uri.parse(OcsHostConfig.evaluateHost + path).buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("classId", classId)
                .appendQueryParameter("businessId", businessId).build().toString();
    }
}
