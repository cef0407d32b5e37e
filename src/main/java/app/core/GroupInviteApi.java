/*
 * Implements MessageApi's two calls as group invite-code requests through one lazily created
 * instance. sendMessage looks up an invite code, passed as a GET query parameter. sendMessageReply
 * posts the same code as a JSON body. Both send the access token as a header and pass the caller's
 * callback to HttpHelper, expecting a String response.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

public class GroupInviteApi implements MessageApi
{
	private static final String INVITE_INFO_PATH = "im/v1/group/invite_info";
	private static final String INVITE_CODE_KEY = "inviteCode";
	private static final String INVITE_CODE_PATH = "im/v1/group/invite_code";

	private static GroupInviteApi instance;
	
	private GroupInviteApi()
	{
	}
	
	/**
	 * The whole method is synchronized on the class, so every call takes the lock, even after
	 * creation, and at most one instance is ever built.
	 */
	public static synchronized GroupInviteApi getInstance()
	{
		if (GroupInviteApi.instance == null)
		{
			GroupInviteApi.instance = new GroupInviteApi();
		}
		return GroupInviteApi.instance;
	}
	
	@Override
	public void sendMessage(final String access_token, final String ext_inviteCode, final ResponseCallback<String> callback)
	{
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "im/v1/group/invite_info";
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		final HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("inviteCode", ext_inviteCode);
		// The invite code goes as a query parameter, not in the path or a body.
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", headerMap, parameterMap, String.class, callback);
	}

	@Override
	public void sendMessageReply(final String access_token, final String ext_inviteCode, final ResponseCallback<String> callback)
	{
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "im/v1/group/invite_code";
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("inviteCode", ext_inviteCode);
		StringEntity bodyEntity = null;
		try
		{
			bodyEntity = new StringEntity(JsonUtils.toJson(valueMap), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		// Unlike sendMessage, this sends the code in a UTF-8 JSON body with a JSON Content-Type.
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}

}
