/*
 * Media engine error reported as one formatted text line under a single JSON key. Its constructor
 * leaves service and userAcc at their default values.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MediaEngineError extends GroupInfoRequest
{
    public static final String TYPE_OTHER = "OTHER";
    public static final String TYPE_CRITICAL = "CRITICAL";
    public static final String TYPE_CB_ERROR = "CB_ERROR";
    public static final String TYPE_SDK_ERROR = "SDK_ERROR";

    String detail;

    private String buildMessage() {
        // A null field prints as "null". For example, group 7, type CRITICAL and detail x give
        // "AGORA android <host> 7 CRITICAL: x".
        return "AGORA " + os + " " + version + " " + groupId + " " + errorType + ": " + detail;
    }

    /**
     * Builds the JSON by hand instead of using Gson serialization.
     * @return target string
     */
    @Override
    public String toJson2() {
        try {
            JSONObject json = new JSONObject();
            // quote adds surrounding quotes and escapes the text, and toString escapes it again,
            // so the stored string starts and ends with a quote character.
            json.put("media_engine_log", JSONObject.quote(buildMessage()));
            return json.toString();
        }catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Reached only when put throws; the caller then gets an empty object.
        return "{}";
    }

    public MediaEngineError(int groupId, String errorType, String detail) {
        this.detail = detail;
        this.groupId = groupId;
        this.errorType = errorType;
        os = "android";
        version = AppEnvironment.getInstance().getApiHost();
    }
}
