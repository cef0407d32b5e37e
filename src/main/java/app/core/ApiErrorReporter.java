/*
 * Reports named events to StatisticsManager under the general event id, each as a JSON string of
 * caller fields plus device type, session id and user agent. reportError sends only the common
 * fields. reportWithFields first pairs caller keys with values in buildPayload, which then calls
 * addCommonFields. Exceptions are caught and printed, so neither public method throws.
 */
package app.core;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorReporter {
	/**
	 * Set once when the class loads, so every report shares one value until this public field is
	 * reassigned.
	 */
	public static String sessionId = UUID.randomUUID().toString();
	
	public static final String EVENT_ID_GENERAL = "5000";
	public static final String EVENT_ERROR = "ocs_courseware_error";
	public static final String EVENT_API_DURATION = "ocs_courseware_api_duration";
	public static final String EVENT_API_CDN = "ocs_courseware_api_cdn";
	
	public static final String KEY_REQUEST_TYPE = "requestType";
	public static final String KEY_LESSON_ID = "lessonId";
	public static final String KEY_INFO = "info";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_IP = "ip";
	public static final String KEY_OTHER = "other";
	
	/**
	 * 上报某一类型的错误（数据结构比较简单）
	 * @param eventError		错误的类型
	 */
	public static void reportError(String eventError) {
		try {
            // A null or empty event name sends nothing.
            if(TextUtils.isEmpty(eventError)) return;
            JSONObject urlObject = new JSONObject();
            //将通用的上传字段添加到JSON对象中
            urlObject = addCommonFields(urlObject);
            //生成JSON字符串
            String url = urlObject.toString();
            StatisticsManager.getInstance().reportEvent(ApiErrorReporter.class.getName(), EVENT_ID_GENERAL, eventError, "", "", url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 上报单个，或者多个错误（通过不定长的字段来上传）
	 * @param eventError	错误的类型
	 * @param key			上传的字段名																
	 * @param value			上传的字段值
	 */
	public static void reportWithFields(String eventError, String[] key, String[] value) {
		try {
            if(TextUtils.isEmpty(eventError)) return;
            // Null arrays or unequal lengths give a null payload, and the event is still sent with
            // it.
            String url = buildPayload(key, value);
            StatisticsManager.getInstance().reportEvent(ApiErrorReporter.class.getName(), EVENT_ID_GENERAL, eventError, "", "", url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	/**
	 * Example: keys {"lessonId", ""} with values {"42", "x"} give lessonId 42 plus the common
	 * fields, and the empty key is skipped.
	 */
	private static String buildPayload(String[] key, String[] value) {
		if (key != null && value != null) {
			if (key.length != value.length) {
				return null;
			}
		} else {
			return null;
		}
		JSONObject urlObject = new JSONObject();
		try {
			int length = key.length;
			for (int i = 0; i < length; i++) {
				if (TextUtils.isEmpty(key[i])) {
					continue;
				}
				// When a key is repeated, the last value wins.
				urlObject.put(key[i], value[i]);
			}
			urlObject = addCommonFields(urlObject);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return urlObject.toString();
	}
	
	/**
	 * 将一些通用的上传字段添加到JSON对象中
	 * @throws JSONException 
	 */
	private static JSONObject addCommonFields(JSONObject urlObject) throws JSONException {
		urlObject.put("devType", "android");
		urlObject.put("ocsSessonID", sessionId);
		urlObject.put("UserAgent", AppConfig6.getInstance().getUserAgent());
		return urlObject;
	}
	
}
