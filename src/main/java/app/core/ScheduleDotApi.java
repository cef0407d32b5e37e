/*
 * Fetches the user's schedule dot status with one GET carrying the access token header, exposed as
 * ConfigApi.getConfig through one lazily created instance.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

public class ScheduleDotApi implements ConfigApi {
	private static byte[] LOCK;
	/**
	 * volatile lets threads reading instance on the unlocked path of getInstance see a fully
	 * constructed object.
	 */
	private static volatile ScheduleDotApi instance;
	private final String userDotStatusPath;
	
	static {
		LOCK = new byte[0];
		instance = null;
	}
	
	private ScheduleDotApi() {
		this.userDotStatusPath = "find/v1.1/schedule/user_dot_status";
	}
	
	public static ScheduleDotApi getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new ScheduleDotApi();
				}
				return instance;
			}
		}
		return instance;
	}
	
	@Override
	public void getConfig(final String access_token, final ResponseCallback<String> callback) {
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "find/v1.1/schedule/user_dot_status";
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", headerMap, null, String.class, callback);
	}
}
