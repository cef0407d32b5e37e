/*
 * Singleton client for sharing: four GET calls fetch share-group or user data, and one POST sends
 * a share request body. Each call goes through HttpHelper with the token in an access_token
 * header. Video, group and series paths sit under the V6 base with an id formatted into them. The
 * user-info GET and the POST use the plain web URL with a router type. Results arrive typed as
 * ShareGroupModel, String or ShareResData.
 */
package app.core;

import com.google.gson.Gson;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.model.share.ShareReqData;
import com.quavivik.ralnotor.model.share.ShareResData;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class ShareApi implements ShareService {

    public static final String ACCESS_TOKEN = "access_token";
    private static final String SOURCE = "source";

    // 分享类型
    private static final String SHARE_TYPE_KEY = "ShareType";

    private static final String SHARE_TYPE = "Share";

    private static final String USER_ID = "userid";

    private static final String USERINFO_TYPE = "userinfo";

    private static final String GROUP_PATH = "im/v1/group/%s/";

    private static final String V5_PATH = "v5";

    private static final String VIDEO_SHARE_PATH = "content/v1/video/%s/";

    private static final String SERIES_SHARE_PATH = "content/v1.1/series/%s/share";

    private static final String GROUP_ID = "GroupID";

    private static final String ROOM_ID = "RoomID";

    private static final String EVENT_ID = "EventID";

    public static final int VALUE_ONE = 1;

    public static final int VALUE_TWO = 2;

    public static final int VALUE_ZERO = 0;

    private static final String APP_SOURCE_APPAND = "appand";

    private static final String SHARE_LIST_TYPE = "ShareList";

    private static byte[] LOCK = new byte[0];
    private static volatile ShareApi INSTANCE = null;

    public static ShareApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    private ShareApi() {

    }

    @Override
    public void createShareGroup(String videoId, int groupId, String accessToken,
            ResponseCallback<ShareGroupModel> resultCallback) {

        // The whole concatenation is the format string, so the base URL must contain no % sign;
        // videoId "ab" gives content/v1/video/ab/ under the base.
        String path = String.format(UrlConfig.getInstance().getWebUrlV6() + VIDEO_SHARE_PATH, videoId);
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        HashMap<String, Object> params = new HashMap<>();
        params.put(GROUP_ID, groupId);
        // GroupID carries groupId, and source is the literal "appand".
        params.put(SOURCE, APP_SOURCE_APPAND);

        request(HttpRequestType.Get, path, SHARE_TYPE, headerParams, params, ShareGroupModel.class, resultCallback);
    }

    /**
     * D binds the result class to the callback type, so a mismatched model class does not compile;
     * every GET in this class goes through here to getAsync.
     */
    private <D extends Serializable> void request(HttpRequestType requestType, String path, String routerType,
            HashMap<String, String> headers, HashMap<String, Object> params, Class<D> tClass,
            ResponseCallback<D> resultCallback) {
        HttpHelper.getAsync(requestType, path, routerType, headers, params, tClass, resultCallback);
    }

    @Override
    public void getShareGroupByType(int shareId, String accessToken, ResponseCallback<ShareGroupModel> resultCallback) {

        // shareId is formatted into the group path, so 5 gives im/v1/group/5/; the Share router
        // type is sent with no parameters.
        String path = String.format(UrlConfig.getInstance().getWebUrlV6() + GROUP_PATH, shareId);
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        request(HttpRequestType.Get, path, SHARE_TYPE, headerParams, null, ShareGroupModel.class, resultCallback);
    }

    @Override
    public void getShareGroupById(long seriesId, String accessToken, ResponseCallback<ShareGroupModel> resultCallback) {
        // seriesId, a long, fills the series path; unlike the other share calls, this one passes
        // an empty router type.
        String path = String.format(UrlConfig.getInstance().getWebUrlV6() + SERIES_SHARE_PATH, seriesId);
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        request(HttpRequestType.Get, path, "", headerParams, null, ShareGroupModel.class, resultCallback);
    }

    @Override
    public void cancelShare(String accessToken, int userId, ResponseCallback<String> resultCallback) {
        // User data comes from ctmobile/api with router type userinfo and userid as the parameter;
        // the body is returned as a raw String.
        String path = UrlConfig.getInstance().getWebUrl() + "ctmobile/api";
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        HashMap<String, Object> params = new HashMap<>();
        params.put(USER_ID, userId);

        request(HttpRequestType.Get, path, USERINFO_TYPE, headerParams, params, String.class, resultCallback);
    }

    @Override
    public void shareContent(ShareReqData appGroupPushMsgReq, String accessToken,
            ResponseCallback<ShareResData> resultCallback) {
        String path = UrlConfig.getInstance().getWebUrl() + V5_PATH;

        try {
            // Gson serializes the request object's fields directly into the JSON body.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(appGroupPushMsgReq);
            StringEntity msgEntity = new StringEntity(jsonStr, "utf-8");
            // The content type is set on the entity and also passed to requestAsync as
            // application/json.
            msgEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            HashMap<String, String> headerParams = new HashMap<>();
            headerParams.put(ACCESS_TOKEN, accessToken);

            // Posted to the v5 path with router type ShareList; the response is typed as
            // ShareResData.
            HttpHelper.requestAsync(null, HttpRequestType.Post, path, SHARE_LIST_TYPE, headerParams, null, msgEntity,
                    "application/json", ShareResData.class, resultCallback);
        } catch (UnsupportedEncodingException e) {
            // The try covers the whole send, so if the entity cannot be built the stack trace is
            // printed, no request is made and the callback is never called.
            e.printStackTrace();
        }
    }
}
