/*
 * Reports file-download, unzip and decode outcomes plus free-form messages to StatisticsManager.
 * Lesson data is taken from OCSDownloadInfo. reportDownloadStatus picks the event by status range.
 * Flat maps go through onEvent; JSON content is sent through reportEvent. JSON reports get device
 * type, tenant, session and user-agent fields from shared static state.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载模块的统计工具类。
 */
public class OcsReporter {

    /**
     * 上报事件ID。
     */
    public static final String REPORT_EVENT_ID = "5000";

    public static final String LESSON_ID_KEY = "ocs_lesson_id";
    public static final String LESSON_NAME_KEY = "ocs_lesson_name";
    public static final String CLASS_ID_KEY = "ocs_class_id";
    public static final String CLASS_NAME_KEY = "ocs_class_name";
    public static final String STATUS_KEY = "ocs_status";
    public static final String ERROR_CODE_KEY = "ocs_error_code";
    public static final String HTTP_CODE_KEY = "ocs_http_code";
    public static final String NETWORK_KEY = "ocs_network";
    public static final String FILE_SIZE_KEY = "ocs_file_size";
    // 下载事件
    public static final String DOWNLOAD_EVENT = "ocs_download";
    // 续传下载事件
    public static final String RESUME_DOWNLOAD_EVENT = "ocs_resume_download";
    // 解压事件
    public static final String UNZIP_EVENT = "ocs_unzip";
    // 续传解压事件
    public static final String RESUME_UNZIP_EVENT = "ocs_resume_unzip";
    // 解码事件
    public static final String DECODE_EVENT = "ocs_decode";
    // 续传解码事件
    public static final String RESUME_DECODE_EVENT = "ocs_resume_decode";
    // 点击评价打点
    public static final String SHOW_EVALUATION_EVENT = "show_evaluation";
    // trunk读取失败事件
    public static final String TRUNK_READ_ERROR_EVENT = "OCS_TRUNK_READ_ERROR";


    /**
     * tenantId starts as "0", and setTenantId turns null into an empty string. Both fields are
     * read at send time by addCommonFields, so a change affects all later JSON reports.
     */
    public static String tenantId = "0";
    /**
     * One random UUID, created when the class loads and shared by all reports until
     * refreshSessionId replaces it.
     */
    public static String sessionId = UUID.randomUUID().toString();

    /**
     * Shared by the three resume reporters. It sends status, error code and file size along with
     * lesson and class data, but no network type or HTTP code. It uses AppConfig6's context rather
     * than one from the caller.
     */
    private static void reportDownloadEvent(String eventID, OCSDownloadInfo fileInfo) {
        HashMap<String, String> params = new ParamBuilder()
                .add(LESSON_ID_KEY, IdFormatter.formatNumber(fileInfo.getLessonId()))
                .add(LESSON_NAME_KEY, fileInfo.getLessonName())
                .add(CLASS_ID_KEY, IdFormatter.formatNumber(fileInfo.getClassId()))
                .add(CLASS_NAME_KEY, fileInfo.getClassName())
                .add(STATUS_KEY, IdFormatter.formatValue(fileInfo.getStatus()))
                .add(ERROR_CODE_KEY, IdFormatter.formatValue(fileInfo.getErrorCode()))
                .add(FILE_SIZE_KEY, IdFormatter.formatNumber(fileInfo.getFileSize()))
                .build();
        StatisticsManager.getInstance().onEvent(AppConfig6.getInstance().getContext(), eventID, params);
    }


    /**
     * 上报文件续传下载事件
     */
    public static void reportResumeDownload(OCSDownloadInfo fileInfo) {
        reportDownloadEvent(RESUME_DOWNLOAD_EVENT, fileInfo);
    }

    /**
     * 上报文件续传解压事件
     */
    public static void reportResumeUnzip(OCSDownloadInfo fileInfo) {
        reportDownloadEvent(RESUME_UNZIP_EVENT, fileInfo);
    }
    /**
     * 上报文件续传解码事件
     */
    public static void reportResumeDecode(OCSDownloadInfo fileInfo) {
        reportDownloadEvent(RESUME_DECODE_EVENT, fileInfo);
    }

    /**
     * 根据文件下载、解压、解密的结果上报文件下载事件
     */
    public static void reportDownloadStatus(OCSDownloadInfo fileInfo) {
        // Only the two download branches put this network value in the map; the unzip and decode
        // branches leave it out.
        final String network = IdFormatter.formatValue(NetworkUtils3.getNetworkType(AppConfig6.getInstance().getContext()));
        ParamBuilder builder = new ParamBuilder();
        // Branches by status: 188 sends DOWNLOAD_EVENT with lesson, class, status and network
        // only. 190 sends nothing. Any other value below 300, e.g. 250, sends DOWNLOAD_EVENT and
        // also adds error code, size, HTTP code and network. 300 to 303 sends UNZIP_EVENT.
        // Anything above 303, e.g. 400, sends DECODE_EVENT.
        if (fileInfo.getStatus() < 300) {
            if (fileInfo.getStatus() == 188) {
                builder.add(LESSON_ID_KEY, IdFormatter.formatNumber(fileInfo.getLessonId()))
                        .add(LESSON_NAME_KEY, fileInfo.getLessonName())
                        .add(CLASS_ID_KEY, IdFormatter.formatNumber(fileInfo.getClassId()))
                        .add(CLASS_NAME_KEY, fileInfo.getClassName())
                        .add(STATUS_KEY, IdFormatter.formatValue(fileInfo.getStatus()))
                        .add(NETWORK_KEY, network);
                StatisticsManager.getInstance().onEvent(AppConfig6.getInstance().getContext(), DOWNLOAD_EVENT, builder.build());
            } else if (fileInfo.getStatus() != 190) {
                builder.add(LESSON_ID_KEY, IdFormatter.formatNumber(fileInfo.getLessonId()))
                        .add(LESSON_NAME_KEY, fileInfo.getLessonName())
                        .add(CLASS_ID_KEY, IdFormatter.formatNumber(fileInfo.getClassId()))
                        .add(CLASS_NAME_KEY, fileInfo.getClassName())
                        .add(STATUS_KEY, IdFormatter.formatValue(fileInfo.getStatus()))
                        .add(ERROR_CODE_KEY, IdFormatter.formatValue(fileInfo.getErrorCode()))
                        .add(FILE_SIZE_KEY, IdFormatter.formatNumber(fileInfo.getFileSize()))
                        .add(HTTP_CODE_KEY, IdFormatter.formatValue(fileInfo.getHttpCode()))
                        .add(NETWORK_KEY, network);
                StatisticsManager.getInstance().onEvent(AppConfig6.getInstance().getContext(), DOWNLOAD_EVENT, builder.build());
            }
        } else if (fileInfo.getStatus() <= 303) {  // 文件解压过程状态上报
            builder.add(LESSON_ID_KEY, IdFormatter.formatNumber(fileInfo.getLessonId()))
                    .add(LESSON_NAME_KEY, fileInfo.getLessonName())
                    .add(CLASS_ID_KEY, IdFormatter.formatNumber(fileInfo.getClassId()))
                    .add(CLASS_NAME_KEY, fileInfo.getClassName())
                    .add(STATUS_KEY, IdFormatter.formatValue(fileInfo.getStatus()))
                    .add(ERROR_CODE_KEY, IdFormatter.formatValue(fileInfo.getErrorCode()))
                    .add(FILE_SIZE_KEY, IdFormatter.formatNumber(fileInfo.getFileSize()));
            StatisticsManager.getInstance().onEvent(AppConfig6.getInstance().getContext(), UNZIP_EVENT, builder.build());
        } else {               // 文件解码过程状态上报
            builder.add(LESSON_ID_KEY, IdFormatter.formatNumber(fileInfo.getLessonId()))
                    .add(LESSON_NAME_KEY, fileInfo.getLessonName())
                    .add(CLASS_ID_KEY, IdFormatter.formatNumber(fileInfo.getClassId()))
                    .add(CLASS_NAME_KEY, fileInfo.getClassName())
                    .add(STATUS_KEY, IdFormatter.formatValue(fileInfo.getStatus()))
                    .add(ERROR_CODE_KEY, IdFormatter.formatValue(fileInfo.getErrorCode()))
                    .add(FILE_SIZE_KEY, IdFormatter.formatNumber(fileInfo.getFileSize()));
            StatisticsManager.getInstance().onEvent(AppConfig6.getInstance().getContext(), DECODE_EVENT, builder.build());
        }
    }

    /**
     * 上报OCS消息
     */
    public static void reportEvent(String message) {
        try {
            // A null or empty message returns without reporting. Any exception, including
            // JSONException from addCommonFields, is printed and swallowed.
            if (TextUtils.isEmpty(message)) return;
            JSONObject logObject = new JSONObject();
            // The JSON content holds only the common fields. The message travels as a separate
            // argument after REPORT_EVENT_ID.
            logObject = addCommonFields(logObject);
            String content = logObject.toString();
            StatisticsManager.getInstance().reportEvent(OcsReporter.class.getName(), REPORT_EVENT_ID, message, "", "", content, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportEventWithParams(String eventId, String[] keys, String[] values) {
        try {
            if (TextUtils.isEmpty(eventId)) return;
            // content is null when keys or values is null or their lengths differ. It is still
            // passed on, so the event is sent without common fields.
            String content = toJsonWithCommon(keys, values);
            StatisticsManager.getInstance().reportEvent(OcsReporter.class.getName(), REPORT_EVENT_ID, eventId, "", "", content, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击评价打点
     */
    public static void showEvaluation(Context context, String classID, String lessonID, String userID) {
        // Uses the caller's context, not AppConfig6's. Any null or empty id is dropped from the
        // map by toParamMap.
        HashMap<String, String> map = toParamMap(new String[]{"classID", "lessonID", "userID"}, new String[]{classID, lessonID, userID});
        StatisticsManager.getInstance().onEvent(context, SHOW_EVALUATION_EVENT, map);
    }

    public static void reportTrunkReadError(String url, String trunkMsg) {
        try {
            // The try also covers failures inside AppConfig6 or StatisticsManager, so this method
            // never throws.
            HashMap<String, String> map = toParamMap(new String[]{"url", "error"}, new String[]{url, trunkMsg});
            StatisticsManager.getInstance().onEvent(AppConfig6.getInstance().getContext(), TRUNK_READ_ERROR_EVENT, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshSessionId() {
        // Only reports built after this call carry the new id.
        sessionId = UUID.randomUUID().toString();
    }

    public static void setTenantId(String tenantId1) {
        if (tenantId1 == null) {
            tenantId = "";
        } else {
            tenantId = tenantId1;
        }
    }

    /**
     * Changes and returns the same object. These four keys overwrite any caller entry with the
     * same name.
     */
    private static JSONObject addCommonFields(JSONObject logObject) throws JSONException {
        logObject.put("devType", "android");
        logObject.put("tenantID", tenantId);
        logObject.put("ocsSessonID", sessionId);
        logObject.put("UserAgent", AppConfig6.getInstance().getUserAgent());
        return logObject;
    }

    /**
     * Returns null if either array is null or their lengths differ. Pairs with an empty key or
     * value are skipped, e.g. keys {"a","b"} with values {"1",""} yields {a=1}. A repeated key
     * keeps its last value.
     */
    public static HashMap<String, String> toParamMap(String[] keys, String[] values) {
        if (keys != null && values != null) {
            if (keys.length != values.length) {
                return null;
            }

            HashMap<String, String> map = new HashMap();
            for (int i = 0; i < keys.length; ++i) {
                if (!TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                    map.put(keys[i], values[i]);
                }
            }
            return map;
        }
        return null;
    }

    /**
     * Unlike toParamMap, only empty keys are skipped, so empty values are kept. A null value adds
     * no entry, because org.json's put removes the name for null. On an exception the partly
     * filled object is still serialized.
     */
    private static String toJsonWithCommon(String[] keys, String[] values) {
        if (keys != null && values != null) {
            if (keys.length != values.length) {
                return null;
            }
            JSONObject map = new JSONObject();
            try {
                for (int i = 0; i < keys.length; ++i) {
                    if (!TextUtils.isEmpty(keys[i])) {
                        map.put(keys[i], values[i]);
                    }
                }
                map = addCommonFields(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map.toString();
        }
        return null;
    }

    /**
     * lessonID becomes text through String.valueOf, e.g. 0 becomes "0"; the other fields pass as
     * given. The fragment URL goes under LogKeys.KEY_FRAGMENT. Common fields are added, and an
     * empty event sends nothing.
     */
    public static void reportFragmentDownload(String event, long lessonID, String lessonName, String classID, String statusKey, String errorCode, String fileSize, String fragmentURL) {
        reportEventWithParams(event, new String[]{LESSON_ID_KEY,LESSON_NAME_KEY,
                CLASS_ID_KEY, STATUS_KEY,
                ERROR_CODE_KEY, FILE_SIZE_KEY,
                LogKeys.KEY_FRAGMENT},
                new String[]{
                        String.valueOf(lessonID),
                        lessonName,
                        classID,
                        statusKey,
                        errorCode,
                        fileSize,
                        fragmentURL});

    }
    /**
     * add overwrites an existing key. build returns the builder's own map, not a copy, so later
     * add calls change a map already returned.
     */
    public static class ParamBuilder {
        HashMap<String, String> params = new HashMap<String, String>();

        public ParamBuilder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HashMap<String, String> build() {
            return params;
        }
    }
}
