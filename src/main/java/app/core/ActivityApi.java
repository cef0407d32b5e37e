/*
 * Builds the server calls for activities, content checks, menu permissions and image upload, each
 * sent asynchronously through HttpHelper with the raw String response handed to the caller's
 * ResponseCallback. Except for the two upload methods, every endpoint is a relative path appended
 * to UrlConfig's V6 base URL, and where a token is sent it travels in an access_token header. GET
 * calls pass a parameter map for the query. POST calls serialize a map with JsonUtils into a UTF-8
 * StringEntity sent as application/json. The class keeps no state besides its lazily created
 * singleton, so its calls may come in any order.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.HttpRequestType;
import com.quavivik.ralnotor.remote.http.ImageUploadHost;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ActivityApi implements ImageUploadApi{

    //活动数据源
    public static final String SOURCE = "source";
    //app
    public static final String APP_SOURCE = "app";

    //业务id
    public static final String BUSINESS_ID = "businessId";
    //业务类型
    public static final String BUSINESS_TYPE = "businessType";
    //开始时间
    public static final String START_DATE = "startDate";
    //结束时间
    public static final String END_DATE = "endDate";
    //收集轮数
    public static final String NEED_COLLECT_COUNT = "needCollectCount";
    //活动标题
    public static final String TITLE = "title";
    //活动背景图
    public static final String BACKGROUND_PIC = "backGroundPic";
    //模板id
    public static final String TEMPLATE_ID = "templateId";
    //活动结构
    public static final String STRUCT_VALUE = "structValue";

    //用户身份
    private static final String USER_IDENTITY = "userIdentity";
    //菜单id
    public static final String MENU_ID = "menuId";

    //创建活动
    public static final String ACTIVITY_CREATE_PATH = "operate/v1.1/activity/create";

    /**
     * Path constants carry no leading slash and are joined to the base by plain concatenation, so
     * any separator has to come from the base URL.
     */
    private static final String BADWORD_CHECK_PATH = "basic/v1.1/badword/check";
    public static final String IMG_TEMPLATE_LIST_PATH = "operate/v1.1/activity/img-template-list";
    private static final String LINK_INFO_PATH = "basic/v1.1/link/info";
    private static final String MENU_POWER_PATH = "basic/v1.1/function/menu_power";
    /**
     * The %s is filled by String.format with the activity id; deleteImage formats id 42 into
     * operate/v1.1/activity/42/info and reads it with a GET.
     */
    public static final String ACTIVITY_INFO_PATH = "operate/v1.1/activity/%s/info";

    /**
     * Filled the same way by uploadImageWithMeta, which also repeats the id inside the JSON body
     * under activityId.
     */
    public static final String ACTIVITY_EDIT_PATH = "operate/v1.1/activity/%s/edit";
    private static final String LIVE_COUNT_PATH = "content/v1.1/new/live_count";
    /**
     * uploadImageSized formats functionId into the %s, so function 12 becomes
     * basic/v1.1/function/12/is_enable.
     */
    private static final String IS_ENABLE_PATH = "basic/v1.1/function/%s/is_enable";

    //活动id
    public static final String ACTIVITY_ID = "activityId";
    //已选奖励档
    public static final String REWARD_PARAMS = "rewardParams";

    //关键词
    private static final String WORDS = "words";

    /**
     * Zero-length array used only as the monitor for getInstance; being static, every caller
     * synchronizes on the same object.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile makes the reference safely published: a thread that reads it as non-null outside
     * the lock also sees the fully constructed object.
     */
    private static volatile ActivityApi INSTANCE = null;

    /**
     * Double-checked locking: the unlocked test skips synchronization once the singleton exists,
     * and the second test inside the lock stops a thread that was waiting from building a second
     * instance after another thread already did.
     */
    public static ActivityApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivityApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    private ActivityApi() {

    }

    @Override
    public void uploadImageDefault(String words, int sceneType, ResponseCallback<String> srResultCallbackLoadAllFromNet) {

        // GET to the link-info endpoint with sceneType as the only query parameter and no headers,
        // so no access token is sent.
        String path = UrlConfig.getInstance().getWebUrlV6() + LINK_INFO_PATH;
        HashMap<String, Object> params = new HashMap<>();
        params.put("sceneType", sceneType);

        HttpHelper.getAsync(HttpRequestType.Get, path, "", null, params, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void cropImage(String accessToken, int versionCode, int typeId, ResponseCallback<String> srResultCallbackLoadAllFromNet) {


        // Authenticated GET of the image template list; typeId goes into the map as an Integer,
        // while versionCode is first turned into its String form, so 7 becomes "7".
        String path = UrlConfig.getInstance().getWebUrlV6() + IMG_TEMPLATE_LIST_PATH;
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HashMap<String, Object> params = new HashMap<>();
        params.put("typeId", typeId);
        params.put("versionCode", String.valueOf(versionCode));

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, params, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void cropImageDefault(String accessToken, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        String path = UrlConfig.getInstance().getWebUrlV6() + LIVE_COUNT_PATH;

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HashMap<String, Object> params = new HashMap<>();
        // source is sent as the literal "appand", not APP_SOURCE, which is "app".
        params.put(SOURCE, "appand");

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, params, String.class, srResultCallbackLoadAllFromNet);
    }

    @Override
    public void uploadImageFull(String accessToken, String backGroundPic, int businessId, int businessType,
                            String startDate, String endDate, int needCollectCount, int rewardParams,
                            String structValue, int templateId, String title, ResponseCallback<String> srResultCallbackLoadAllFromNet) {

        // Creates an activity with one authenticated POST whose JSON body holds every form field,
        // plus source set to APP_SOURCE.
        String path = UrlConfig.getInstance().getWebUrlV6() + ACTIVITY_CREATE_PATH;
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        // Raw HashMap so String and int values share one map; the keys are the public constants,
        // so changing a constant's value changes that JSON field name for create and edit alike.
        HashMap map = new HashMap();
        map.put(BACKGROUND_PIC, backGroundPic);
        map.put(BUSINESS_ID, businessId);
        map.put(BUSINESS_TYPE, businessType);
        map.put(START_DATE, startDate);
        map.put(END_DATE, endDate);
        map.put(NEED_COLLECT_COUNT, needCollectCount);
        map.put(REWARD_PARAMS, rewardParams);
        map.put(SOURCE, APP_SOURCE);
        map.put(STRUCT_VALUE, structValue);
        map.put(TEMPLATE_ID, templateId);
        map.put(TITLE, title);
        StringEntity entity = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, entity would stay null and still be passed on as the body.
            entity = new StringEntity(JsonUtils.toJson(map), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Passes a null first argument, POST, the full URL, an empty router type, the token
        // header, no query map, then the JSON entity with its content type.
        HttpHelper.requestAsync(null, HttpRequestType.Post, path, "", header, null, entity, "application/json", String.class, srResultCallbackLoadAllFromNet);
    }

    @Override
    public void fetchUploadToken(String words, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        // Posts {"words": words} to the bad-word check endpoint without any header, so this call
        // carries no access token.
        String path = UrlConfig.getInstance().getWebUrlV6() + BADWORD_CHECK_PATH;

        HashMap map = new HashMap();
        map.put(WORDS, words);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(map), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, path, "", null, null, entity, "application/json", String.class, srResultCallbackLoadAllFromNet);
    }

    @Override
    public void uploadImageFile(String path, String imageFilePath, ResponseCallback<String> resultCallback, TransferProgressListener uploadUrl) {

        // path is taken as the complete upload URL with no V6 base added; the file at
        // imageFilePath and the transfer-progress listener are handed straight to
        // HttpHelper.uploadProfileFile.
        HttpHelper.uploadProfileFile(path, imageFilePath, String.class, resultCallback, uploadUrl);
    }

    @Override
    public void uploadImageSized(String accessToken, int functionId, int userIdentity, ResponseCallback<String> srResultCallbackLoadAllFromNet) {

        String path = UrlConfig.getInstance().getWebUrlV6() + String.format(IS_ENABLE_PATH, functionId);
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HashMap<String, Object> params = new HashMap<>();
        params.put(USER_IDENTITY, userIdentity);
        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, params, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void uploadImageBatch(String accessToken, List<Integer> menuIds, int userIdentity, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        String path = UrlConfig.getInstance().getWebUrlV6() + MENU_POWER_PATH;

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HashMap map = new HashMap();
        // menuIds is stored as the List itself, so JsonUtils serializes it under menuId alongside
        // the userIdentity number.
        map.put(MENU_ID, menuIds);
        map.put(USER_IDENTITY, userIdentity);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(map), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, path, "", header, null, entity, "application/json", String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void uploadImageWithMeta(String accessToken, long activityId, String backGroundPic,
                              int needCollectCount, int rewardParams,
                              String structValue, int templateId, String title, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        // Editing sends a smaller body than creation: businessId, businessType, startDate and
        // endDate are left out, and activityId is added.
        String path = UrlConfig.getInstance().getWebUrlV6() + String.format(ACTIVITY_EDIT_PATH, activityId);
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HashMap map = new HashMap();
        map.put(ACTIVITY_ID, activityId);

        map.put(BACKGROUND_PIC, backGroundPic);
        map.put(NEED_COLLECT_COUNT, needCollectCount);
        map.put(REWARD_PARAMS, rewardParams);
        map.put(SOURCE, APP_SOURCE);
        map.put(STRUCT_VALUE, structValue);
        map.put(TEMPLATE_ID, templateId);
        map.put(TITLE, title);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(map), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, path, "", header, null, entity, "application/json", String.class, srResultCallbackLoadAllFromNet);
    }

    @Override
    public void deleteImage(String accessToken, long activityId, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        // Reads one activity's info with an authenticated GET and an empty parameter map;
        // activityId, a long, is formatted into the path.
        String path = UrlConfig.getInstance().getWebUrlV6() + String.format(ACTIVITY_INFO_PATH, activityId);

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HashMap<String, Object> params = new HashMap<>();

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, params, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void uploadImage(ImageUploadHost host, String imageFilePath, ResponseCallback<String> resultCallback, TransferProgressListener uploadUrl) {
        // The upload URL is the config value ct_program_url joined to host.getPath() with no
        // separator added, then handed to uploadImageFile; a base of "B/" and a path of "img" give
        // "B/img".
        uploadImageFile(ConfigManager.getInstance().getConfig("ct_program_url") + host.getPath() , imageFilePath, resultCallback, uploadUrl);
    }
}
