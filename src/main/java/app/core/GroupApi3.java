/*
 * Builds and sends the group HTTP calls declared by GroupApi2, through one lazily created shared
 * instance. Apart from createGroup, which hands its arguments to HttpHelper.uploadFile, each
 * method takes a UrlConfig base address, usually appends a fixed path (some with the group id
 * formatted in), and fills a header map with the access token. It then adds either query
 * parameters or a UTF-8 JSON body and passes everything, with the caller's callback, to
 * HttpHelper. GET calls go through getAsync, directly or via doGet. POST calls go through
 * requestAsync with an application/json body, built either with JSONObject or by serializing a
 * HashMap through JsonUtils. No method keeps state between calls; the singleton is the only shared
 * state.
 */
package app.core;

import com.quavivik.ralnotor.model.GroupUpdateVO;
import com.quavivik.ralnotor.model.business.GroupCategoryVo;
import com.quavivik.ralnotor.model.business.GroupChargePermissionVo;
import com.quavivik.ralnotor.model.business.InviteEnterGroupVo;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupApi3 implements GroupApi2
{
	private static final String GROUP_NAME_KEY = "groupName";
	private static final String IS_CHARGE_KEY = "IsCharge";
	/**
	 * Templates with %1$s are filled by String.format, which writes an int or long group id as
	 * decimal text, so 42 gives im/v1.1/group/42/share_invite_link.
	 */
	private static final String SHARE_INVITE_LINK_PATH = "im/v1.1/group/%1$s/share_invite_link";
	private static final String LESSON_ID_KEY = "lessonId";
	private static final String GROUP_ID_KEY = "groupId";
	private static final String LOCATION_ID_KEY = "locationId";
	private static final String LOCATION_TYPE_KEY = "locationType";
	private static final String CLASS_ID_KEY = "classId";
	private static final String LESSON_TYPE_KEY = "lessonType";
	private static final String PLATFORM_KEY = "platform";
	private static final String SOURCE_KEY = "source";
	private static final String USER_ID_KEY = "userId";
	private static final String VERIFY_TYPE_KEY = "verifyType";
	private static final String BASE_INFO_PATH = "im/v1.1/group/%1$s/baseinfo";
	private static final String CHARGE_PERMISSION_PATH = "im/v1/group/charge_permission";
	private static final String APP_SOURCE_VALUE = "appand";
	private static final String GROUP_COMMENT_KEY = "groupComment";
	private static final String AVATAR_KEY = "avatar";
	private static final String SET_COMMENT_PATH = "im/v1.1/group/%1$s/set_comment";
	/**
	 * Unlike %1$s, %d accepts only integral arguments; String.format throws
	 * IllegalFormatConversionException if it is given a String id.
	 */
	private static final String SET_PATH = "im/v1/group/%d/set";
	private static final String IS_PUBLIC_KEY = "isPublic";
	private static final String IS_FULL_CHECK_KEY = "isFullCheck";
	private static final String STAT_BASE_INFO_PATH = "im/v1.1/group/%1$s/stat-baseinfo";
	private static final String CATEGORY_PATH = "im/v1/group/category2";
	private static final String TOP_MEMBER_COUNT_KEY = "topMemberCount";
	private static final String SET_PATH_ALT = "im/v1/group/%d/set";
	private static final String INTRO_KEY = "intro";
	private static final String POST_TYPE_KEY = "postType";
	private static final String PRICE_KEY = "price";
	private static final String NEW_INTRO_KEY = "newIntro";
	private static final String CREATE_GROUP_PATH = "im/v1.1/group/create";
	private static final String OPEN_TYPE_KEY = "openType";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	private static final String CATEGORY_KEY = "category";
	private static final String USER_IDENTITY_PATH = "im/v1.1/group/%1$s/user_identity";
	private static final String MODIFY_BASE_INFO_PATH = "im/v1/group/modify_baseinfo";
	private static final String GROUP_PROGRAMME_BASE_INFO_PATH = "im/v1.1/group/%1$s/group_programme_baseinfo";
	
	/**
	 * A zero-length array used only as the monitor in getInstance; it holds no data.
	 */
	private static byte[] LOCK;
	private static GroupApi3 instance;
	/**
	 * Like %d, %1$d needs an integral group id.
	 */
	private final String introPath;
	
	/**
	 * Static initialization finishes before any static method of the class runs, so LOCK always
	 * exists by the time getInstance synchronizes on it.
	 */
	static
	{
		LOCK = new byte[0];
		instance = null;
	}
	
	private GroupApi3()
	{
		this.introPath = "im/v1/group/%1$d/intro";
	}
	
	/**
	 * The outer null check skips locking once the instance exists. The second check inside the
	 * lock stops two threads that both saw null from each building one.
	 */
	public static GroupApi3 getInstance()
	{
		if (GroupApi3.instance == null)
		{
			synchronized (GroupApi3.LOCK)
			{
				if (GroupApi3.instance == null)
				{
					GroupApi3.instance = new GroupApi3();
				}
				return GroupApi3.instance;
			}
		}
		return GroupApi3.instance;
	}
	
	/**
	 * No URL or headers are built here; the arguments go unchanged to uploadFile, with String as
	 * the response type.
	 */
	@Override
	public void createGroup(final Object tag, final String filePath, final String logId, final String accessToken, final String storageContainer, final ResponseCallback<String> callback)
	{
		HttpHelper.uploadFile(tag, filePath, logId, accessToken, storageContainer, String.class, callback);
	}
	
	@Override
	public void renameGroup(final String access_token, final int user_id, final long group_id, final String avatar, final ResponseCallback<GroupUpdateVO> callback)
	{
		// Uses the getWebUrl base with a v5 path, not getWebUrlV6, and the body keys are the
		// capitalised LoginUserID, GroupID and Avatar.
		final String requestUrl = UrlConfig.getInstance().getWebUrl() + "v5/Group/Avatar";
		StringEntity bodyEntity = null;
		final JSONObject bodyJson = new JSONObject();
		try
		{
			// If a put throws, the exception is printed and the body is still sent with whatever
			// keys were added before it.
			try
			{
				bodyJson.put("LoginUserID", user_id);
				bodyJson.put("GroupID", group_id);
				bodyJson.put("Avatar", avatar);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The StringEntity constructor declares UnsupportedEncodingException, hence the outer
			// catch; if it were thrown, bodyEntity would stay null and requestAsync would receive
			// that null.
			bodyEntity = new StringEntity(bodyJson.toString(), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		// The tag is null and the request tag is empty; the JSON content type goes both into the
		// headers and as its own argument.
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", GroupUpdateVO.class, callback);
	}

	@Override
	public void updateGroupInfo(final String access_token, final int user_id, final long group_id, final String name, final ResponseCallback<GroupUpdateVO> callback)
	{
		// Same request shape as renameGroup, but the third key is Name and the path is
		// v5/Group/Name; user 7, group 300 and name Team give a body of LoginUserID 7, GroupID
		// 300, Name Team.
		final String requestUrl = UrlConfig.getInstance().getWebUrl() + "v5/Group/Name";
		StringEntity bodyEntity = null;
		final JSONObject bodyJson = new JSONObject();
		try
		{
			try
			{
				bodyJson.put("LoginUserID", user_id);
				bodyJson.put("GroupID", group_id);
				bodyJson.put("Name", name);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			bodyEntity = new StringEntity(bodyJson.toString(), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", GroupUpdateVO.class, callback);
	}
	
	@Override
	public void getGroupPermission(final String access_token, final ResponseCallback<GroupChargePermissionVo> callback)
	{
		// Only headers are passed and no parameters; the response is parsed into
		// GroupChargePermissionVo.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "im/v1/group/charge_permission";
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		this.doGet(HttpRequestType.Get, requestUrl, "", headerMap, null, GroupChargePermissionVo.class, callback);
	}
	
	@Override
	public void getGroupCategory(final String access_token, final ResponseCallback<GroupCategoryVo> callback)
	{
		// Same GET shape as getGroupPermission, aimed at category2 and parsed into
		// GroupCategoryVo.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "im/v1/group/category2";
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		this.doGet(HttpRequestType.Get, requestUrl, "", headerMap, null, GroupCategoryVo.class, callback);
	}
	
	@Override
	public void createGroupDetailed(final String access_token, final String groupName, final int category, final int isCharge, final int openType, final int verifyType, final String avatar, final String intro, final String price, final boolean isPublic, final String newIntro, final ResponseCallback<String> callback)
	{
		// Here the source value travels as a header, whereas setGroupVisible and dismissGroup send
		// it as a query parameter.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "im/v1.1/group/create";
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		headerMap.put("source", "appand");
		// The charge flag is keyed IsCharge with a capital I, unlike the other keys. Here price is
		// a String and isPublic a boolean, whereas updateGroupPrice sends a double price and
		// setGroupMember an int isPublic.
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("groupName", groupName);
		valueMap.put("category", category);
		valueMap.put("openType", openType);
		valueMap.put("verifyType", verifyType);
		valueMap.put("avatar", avatar);
		valueMap.put("intro", intro);
		valueMap.put("price", price);
		valueMap.put("IsCharge", isCharge);
		valueMap.put("isPublic", isPublic);
		valueMap.put("newIntro", newIntro);
		StringEntity bodyEntity = null;
		try
		{
			bodyEntity = new StringEntity(JsonUtils.toJson(valueMap), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}
	
	@Override
	public void updateGroupSettings(final String access_token, final int groupId, final String groupName, final int category, final String avatar, final String intro, final String newIntro, final ResponseCallback<String> callback)
	{
		// The group id goes inside the JSON body, not in the path, and no source header is added,
		// unlike creation.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + "im/v1/group/modify_baseinfo";
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("groupId", groupId);
		valueMap.put("groupName", groupName);
		valueMap.put("category", category);
		valueMap.put("avatar", avatar);
		valueMap.put("intro", intro);
		valueMap.put("newIntro", newIntro);
		StringEntity bodyEntity = null;
		try
		{
			bodyEntity = new StringEntity(JsonUtils.toJson(valueMap), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}
	
	@Override
	public void getGroupDetail(final String access_token, final int groupId, final ResponseCallback<String> callback)
	{
		// groupId 42 gives im/v1/group/42/intro; only the token header is sent, with no
		// Content-Type because there is no body.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1/group/%1$d/intro", groupId);
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", headerMap, null, String.class, callback);
	}

	@Override
	public void joinGroup(final int groupId, final int userId, final ResponseCallback<String> callback)
	{
		// The URL is a separate UrlConfig address with nothing appended, and no header map is
		// passed, so no access token goes with this request.
		final String requestUrl = UrlConfig.getInstance().getSchoolCheckEvaluationUrl();
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		// Only locationId and userId vary with input; the other five fields are fixed numbers.
		valueMap.put("classId", 0);
		valueMap.put("lessonId", 0);
		valueMap.put("lessonType", 2);
		valueMap.put("locationId", groupId);
		valueMap.put("locationType", 2);
		valueMap.put("platform", 7);
		valueMap.put("userId", userId);
		StringEntity bodyEntity = null;
		try
		{
			bodyEntity = new StringEntity(JsonUtils.toJson(valueMap), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", null, null, bodyEntity, "application/json", String.class, callback);
	}
	
	@Override
	public void banGroupMember(final String access_token, final int groupId, final int userId, final ResponseCallback<String> callback)
	{
		// A GET on the user_identity path with userId as a query parameter; groupId 9 and userId
		// 15 ask im/v1.1/group/9/user_identity with parameter userId 15.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1.1/group/%1$s/user_identity", groupId);
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("userId", userId);
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", headerMap, valueMap, String.class, callback);
	}
	
	@Override
	public void leaveGroup(final int groupId, final ResponseCallback<String> callback)
	{
		// No headers and no parameters are passed, so only the group id in the path sets this
		// request apart and no token is sent.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1.1/group/%1$s/group_programme_baseinfo", groupId);
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", null, null, String.class, callback);
	}
	
	@Override
	public void setGroupLevel(final int groupId, final int pageIndex, final int pageSize, final ResponseCallback<String> callback)
	{
		// Uses the getWebUrl base and lowercase parameter names; groupId 5, pageIndex 1 and
		// pageSize 20 send groupid 5, pageindex 1, pagesize 20, passed through without range
		// checks.
		final String requestUrl = UrlConfig.getInstance().getWebUrl() + "v5/appgroupprogram/list";
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("groupid", groupId);
		valueMap.put("pageindex", pageIndex);
		valueMap.put("pagesize", pageSize);
		this.doGet(HttpRequestType.Get, requestUrl, "", null, valueMap, String.class, callback);
	}
	
	@Override
	public void setGroupVisible(final int groupId, final boolean isFullCheck, final ResponseCallback<String> callback)
	{
		// The fixed source value and the isFullCheck flag go as GET parameters, with no headers.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1.1/group/%1$s/baseinfo", groupId);
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("source", "appand");
		valueMap.put("isFullCheck", isFullCheck);
		this.doGet(HttpRequestType.Get, requestUrl, "", null, valueMap, String.class, callback);
	}
	
	@Override
	public void updateGroupPrice(final String access_token, final int groupId, final String postType, final double price, final ResponseCallback<String> callback)
	{
		// updateGroupPrice, setGroupNotice and setGroupMember all POST to this same set path with
		// a body of groupId, one setting and postType; only the middle field differs.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1/group/%d/set", groupId);
		StringEntity bodyEntity = null;
		final JSONObject bodyJson = new JSONObject();
		try
		{
			try
			{
				bodyJson.put("groupId", groupId);
				// JSONObject.put rejects NaN and infinite doubles with JSONException; the catch
				// prints it and the body is sent holding groupId alone, since postType is put
				// after price.
				bodyJson.put("price", price);
				bodyJson.put("postType", postType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			bodyEntity = new StringEntity(bodyJson.toString(), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}	
	
	@Override
	public void setGroupNotice(final String access_token, final int groupId, final String postType, final int verifyType, final ResponseCallback<String> callback)
	{
		// The setting sent here is verifyType, an int.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1/group/%d/set", groupId);
		StringEntity bodyEntity = null;
		final JSONObject bodyJson = new JSONObject();
		try
		{
			try
			{
				bodyJson.put("groupId", groupId);
				bodyJson.put("verifyType", verifyType);
				bodyJson.put("postType", postType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			bodyEntity = new StringEntity(bodyJson.toString(), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}
	
	@Override
	public void setGroupMember(final String access_token, final int groupId, final String postType, final int isPublic, final ResponseCallback<String> callback)
	{
		// Here isPublic is an int, whereas createGroupDetailed sends isPublic as a boolean.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1/group/%d/set", groupId);
		StringEntity bodyEntity = null;
		final JSONObject bodyJson = new JSONObject();
		try
		{
			try
			{
				bodyJson.put("groupId", groupId);
				bodyJson.put("isPublic", isPublic);
				bodyJson.put("postType", postType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			bodyEntity = new StringEntity(bodyJson.toString(), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}
	
	@Override
	public void removeGroupMember(final String access_token, final int groupId, final ResponseCallback<String> callback)
	{
		// A GET on the same set path the three POST methods use, carrying only the token header,
		// with no body or parameters.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1/group/%d/set", groupId);
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", headerMap, null, String.class, callback);
	}
	
	@Override
	public void getInviteInfo(final String access_token, final long groupId, final ResponseCallback<InviteEnterGroupVo> callback)
	{
		// groupId is a long turned into text with String.valueOf before formatting, so 123 gives
		// im/v1.1/group/123/share_invite_link; the response is parsed into InviteEnterGroupVo.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1.1/group/%1$s/share_invite_link", String.valueOf(groupId));
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		HttpHelper.getAsync(HttpRequestType.Get, requestUrl, "", headerMap, null, InviteEnterGroupVo.class, callback);
	}
	
	@Override
	public void inviteGroupMember(final String access_token, final long groupId, final int userId, final String groupComment, final ResponseCallback<String> callback)
	{
		// The group id appears both in the set_comment path and in the JSON body, alongside userId
		// and groupComment.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1.1/group/%1$s/set_comment", String.valueOf(groupId));
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("access_token", access_token);
		headerMap.put("Content-Type", "application/json");
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("groupId", groupId);
		valueMap.put("userId", userId);
		valueMap.put("groupComment", groupComment);
		StringEntity bodyEntity = null;
		try
		{
			bodyEntity = new StringEntity(JsonUtils.toJson(valueMap), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpHelper.requestAsync(null, HttpRequestType.Post, requestUrl, "", headerMap, null, bodyEntity, "application/json", String.class, callback);
	}
	
	@Override
	public void dismissGroup(final int groupId, final int topMemberCount, final ResponseCallback<String> callback)
	{
		// GET with source and topMemberCount as parameters and no headers, so no token is sent.
		final String requestUrl = UrlConfig.getInstance().getWebUrlV6() + String.format("im/v1.1/group/%1$s/stat-baseinfo", groupId);
		final HashMap<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("source", "appand");
		valueMap.put("topMemberCount", topMemberCount);
		this.doGet(HttpRequestType.Get, requestUrl, "", null, valueMap, String.class, callback);
	}
	
	/**
	 * Forwards unchanged to HttpHelper.getAsync; the Serializable bound means each response class
	 * passed here, such as GroupCategoryVo, must implement Serializable for the call to compile.
	 */
	private <D extends Serializable> void doGet(final HttpRequestType type, final String url, final String requestTag, final HashMap<String, String> headers, final HashMap<String, Object> parameters, final Class<D> cls, final ResponseCallback<D> callback)
	{
		HttpHelper.getAsync(type, url, requestTag, headers, parameters, cls, callback);
	}

}
