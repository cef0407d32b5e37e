/*
 * Builds HTTP requests for a set of content endpoints and sends them through HttpHelper. Each
 * request URL is UrlConfig's getWebUrlV6 base followed by a path template, with any id formatted
 * into the template. GET calls collect fields into a map and hand it to HttpHelper.getAsync. POST
 * calls serialize the map into a UTF-8 JSON StringEntity and send it through requestAsync. Two
 * methods instead return the String from requestSync, and nothing is parsed here. Every method
 * except listContents puts the caller's token in an access_token header, and the only shared state
 * is the lazily created instance behind getInstance.
 */
package app.core;

import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ContentService implements ContentApi {

    /**
     * Request field names, used as keys in the parameter maps; a value put under one of them
     * becomes a query parameter or a JSON body field, depending on which HttpHelper call the
     * method makes.
     */
    private final String groupIdKey = "groupId";
    private final String sourceKey = "source";
    /**
     * Sent under sourceKey by the calls whose paths start content/v1/ and by the v1.1 basicinfo
     * post; every other call leaves it out.
     */
    private final String appName = "appand";
    private final String lastTimelineKey = "lastTimeline";
    private final String timelineKey = "timeline";
    private final String pageSizeKey = "pageSize";
    private final String userIdKey = "userId";
    private final String videoIdKey = "videoId";
    private final String videoNameKey = "videoName";
    private final String coverUrlKey = "coverUrl";
    private final String videoDescKey = "videoDesc";
    private final String forecastStartDateKey = "forecastStartDate";
    private final String forecastEndDateKey = "forecastEndDate";
    //content/v1/group/%1$d/programme/video_list
    private final String programVideoListInGroupPath = "content/v1/group/%1$d/programme/video_list";
    //content/v1/video/%1$s/basicinfo
    private final String videoBasicInfoPath = "content/v1/video/%1$s/basicinfo";
    //content/v1/video/like
    private final String likeVideoPath = "content/v1/video/like";
    //content/v1/video/dislike
    private final String dislikeVideoPath = "content/v1/video/dislike";
    //content/v1/video/play
    private final String playVideoPath = "content/v1/video/play";
    //content/v1.1/video/basicinfo
    private final String videoBasicInfoV11Path = "content/v1.1/video/basicinfo";
    //content/v1/video/video_forecast
    private final String videoForecastPath = "content/v1/video/video_forecast";
    //content/v1/video/delete
    private final String deleteVideoPath = "content/v1/video/delete";
    //content/v1/video/do_reserve
    private final String doReservePath = "content/v1/video/do_reserve";
    //content/v1/video/cancel_reserve
    private final String cancelReservePath = "content/v1/video/cancel_reserve";

    /**
     * Carries a String id in the reserve posts, but a long in moveContent, buildContentId and
     * updateContentAt, so the value type behind this field name differs from call to call.
     */
    private final String contentIdKey = "contentId";

    //content/v1.1/video/%1$s/subject
    private final String videoSubjectPath = "content/v1.1/video/%1$s/subject";
    //content/v1.1/discover/%1$s/reclist
    private final String discoverRecListPath = "content/v1.1/discover/%1$s/reclist";
    /**
     * Paging fields: start and limit travel together in most list calls, while reorderContents
     * sends its start value under pageNoKey instead.
     */
    private final String limitKey = "limit";
    private final String categoryIdKey = "categoryId";
    private final String startKey = "start";

    /**
     * introKey carries getIntroStr() in both ProgramInfoVo posts; permissionSettingKey is sent
     * only by deleteProgram.
     */
    private final String introKey = "intro";
    private final String permissionSettingKey = "permissionSetting";
    //content/v1.1/program/%1$s/programme_subscribe
    @Deprecated
    private final String programmeSubscribePath = "content/v1.1/program/%1$s/programme_subscribe";

    //content/v1.1/group/%1$s/programme_subscribe
    private final String groupProgrammeSubscribePath = "content/v1.1/group/%1$s/programme_subscribe";
    //content/v1.1/program/%1$s/video_list
    private final String programVideoListPath = "content/v1.1/program/%1$s/video_list";
    //content/v1.1/program/%1$s/subscribe
    private final String subscribeProgramPath = "content/v1.1/program/%1$s/subscribe";
    //content/v1.1/program/%1$s/unsubscribe
    private final String unsubscribeProgramPath = "content/v1.1/program/%1$s/unsubscribe";
    //content/v1.1/user/%1$s/series_subscribe_list
    private final String seriesSubscribeListPath = "content/v1.1/user/%1$s/series_subscribe_list";
    //content/v1.1/user/%1$s/programme_read
    private final String programmeReadPath = "content/v1.1/user/%1$s/programme_read";
    //content/v1.1/group/%1$s/video_list
    private final String groupVideoListPath = "content/v1.1/group/%1$s/video_list";

    /**
     * The value of isVideoLiveKey is spelled isVideolive with a lower-case l, and the server
     * receives exactly that spelling.
     */
    private final String programmeIdKey = "programmeId";
    private final String isVideoLiveKey = "isVideolive";
    private final String orderKey = "order";
    //content/v1.1/video/%1$s/ocs_user_sign
    private final String ocsUserSignPath = "content/v1.1/video/%1$s/ocs_user_sign";
    //content/v1.1/ocs/get_user_sign
    private final String ocsGetUserSignPath = "content/v1.1/ocs/get_user_sign";
    /**
     * coursewareIdKey is shared by the four ocs sign calls; parentIdKey is sent only by the
     * get_user_sign pair.
     */
    private final String coursewareIdKey = "coursewareId";
    private final String parentIdKey = "parentId";
    //content/v1.1/video/%1$s/belong_series
    private final String belongSeriesPath = "content/v1.1/video/%1$s/belong_series";
    //content/v1.1/series/%1$s/get_content_unit_struts
    private final String contentUnitStructsPath = "content/v1.1/series/%1$s/get_content_unit_struts";

    //content/v1.1/video/query_content_unit_list
    private final String queryContentUnitListPath = "content/v1.1/video/query_content_unit_list";
    //content/v1.1/group/%1$s/video_live
    private final String groupVideoLivePath = "content/v1.1/group/%1$s/video_live";
    /**
     * seriesIdKey2 further down holds the same string, so either constant yields the same field
     * name.
     */
    private final String seriesIdKey = "seriesId";

    /**
     * contentTypeKey carries an int both in the get_user_sign parameters and in the
     * publishContents body.
     */
    private final String contentTypeKey = "contentType";
    private final String contentIdListKey = "contentIdList";
    private final String unitListKey = "unitList";
    //content/v1.1/series/group/%1$s/series_subscribe
    private final String groupSeriesSubscribePath = "content/v1.1/series/group/%1$s/series_subscribe";

    //pageNo
    private final String pageNoKey = "pageNo";
    //content/v1.1/video/near_video
    private final String nearVideoPath = "content/v1.1/video/near_video";
    //seriesId
    private final String seriesIdKey2 = "seriesId";

    //content/v1.1/group/%1$s/new_video_list
    private final String newVideoListPath = "content/v1.1/group/%1$s/new_video_list";
    //content/v1.1/series/group/%1$s/exist_series
    private final String existSeriesPath = "content/v1.1/series/group/%1$s/exist_series";
    //content/v1.1/series/%1$s/get_series_info
    private final String seriesInfoPath = "content/v1.1/series/%1$s/get_series_info";
    //content/v1.1/series/%1$s/update_series
    private final String updateSeriesPath = "content/v1.1/series/%1$s/update_series";
    //content/v1.1/like_tag
    private final String likeTagPath = "content/v1.1/like_tag";
    //content/v1.1/user/like_tag
    private final String userLikeTagPath = "content/v1.1/user/like_tag";

    //likeType
    private final String likeTypeKey = "likeType";
    //tagIds
    private final String tagIdsKey = "tagIds";
    //content/v1.1/study/%1$s/get_study_record
    private final String studyRecordPath = "content/v1.1/study/%1$s/get_study_record";
    //content/v1.1/study/%1$s/get_near_record
    private final String nearStudyRecordPath = "content/v1.1/study/%1$s/get_near_record";
    //content/v1.1/study/%1$s/delete_study_record
    private final String deleteStudyRecordPath = "content/v1.1/study/%1$s/delete_study_record";
    //content/v1.1/study/add_study_record
    private final String addStudyRecordPath = "content/v1.1/study/add_study_record";
    //recordList
    private final String recordListKey = "recordList";

    //content/v1.1/user/%1$s/course_subscribe_list
    private final String courseSubscribeListPath = "content/v1.1/user/%1$s/course_subscribe_list";
    //courseType
    private final String courseTypeKey = "courseType";
    //content/v1.1/user/%1$s/get_red_dot
    private final String redDotPath = "content/v1.1/user/%1$s/get_red_dot";
    //businessType
    private final String businessTypeKey = "businessType";
    //content/v1.1/user/%1$s/report_read_time
    private final String reportReadTimePath = "content/v1.1/user/%1$s/report_read_time";
    //content/v1.1/user/%1$s/course_read
    private final String courseReadPath = "content/v1.1/user/%1$s/course_read";
    //courseId
    private final String courseIdKey = "courseId";
    //content/v1.1/protection/get_cfg
    private final String protectionCfgPath = "content/v1.1/protection/get_cfg";

    //content/v1.1/%1$s/homepage
    private final String homepagePath = "content/v1.1/%1$s/homepage";
    //typeNames
    private final String typeNamesKey = "typeNames";

    //find/v1.1/video/%1$s/recommend-itemlist
    private final String recommendItemListPath = "find/v1.1/video/%1$s/recommend-itemlist";
    //content/v1.1/series/%1$s/next-review
    private final String nextReviewPath = "content/v1.1/series/%1$s/next-review";

    /**
     * Private, so getInstance is the only way callers obtain an instance.
     */
    private ContentService() {}

    private static ContentService instance = null;
    /**
     * A zero-length array whose only use is as the monitor for the lazy creation in getInstance.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Checks for null once without the lock, so calls after creation skip synchronization. It then
     * checks again inside the lock, so two threads that both pass the first check still create
     * only one instance.
     */
    public static ContentService getInstance(){
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ContentService();
                }
                return instance;
            }
        }
        return instance;
    }


    /**
     * GETs a group's v1 programme video list. The int groupId fills the %1$d slot, so 42 gives
     * content/v1/group/42/programme/video_list. The same groupId is also sent as a string
     * parameter, along with lastTimeline, pageSize and source.
     */
    @Override
    public void reorderContentTimed(String token, int groupId, long lastTimeline, int pageSize, ResponseCallback<String> callback) {
        // Plain concatenation: the templates have no leading slash, so any separator between base
        // and path has to come from the end of getWebUrlV6.
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(programVideoListInGroupPath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(groupIdKey, String.valueOf(groupId));
        param.put(lastTimelineKey, lastTimeline);
        param.put(pageSizeKey, pageSize);
        param.put(sourceKey, appName);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs v1 basic info for one video; videoId is inserted as text into the path, and source is
     * the only parameter.
     */
    @Override
    public void moveContentText(String token, String videoId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(videoBasicInfoPath, videoId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(sourceKey, appName);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * POSTs userId, videoId and source as a JSON body to the v1 video like path. The next two
     * methods repeat this exact shape for the dislike and play paths.
     */
    @Override
    public void reorderContentNamed(String token, int userId, String videoId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + likeVideoPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        // Set as a header and also passed as the content-type argument to requestAsync below.
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);
        param.put(videoIdKey, videoId);
        param.put(sourceKey, appName);

        // Stays null if the UTF-8 encoding is rejected. The catch only prints the trace, so the
        // request is still sent, with a null entity.
        StringEntity stringEntity = null;
        try {
            // Key order in the JSON follows HashMap iteration order, not the order of the put
            // calls.
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Besides the headers, the only request data handed over is stringEntity.
        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * Sends the same body as reorderContentNamed (userId, videoId, source), posted to the v1
     * dislike path.
     */
    @Override
    public void saveContentText(String token, int userId, String videoId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + dislikeVideoPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);
        param.put(videoIdKey, videoId);
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * Sends the same userId, videoId and source body again, this time to the v1 play path.
     */
    @Override
    public void updateContentText(String token, int userId, String videoId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + playVideoPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);
        param.put(videoIdKey, videoId);
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs fields from a ProgramInfoVo to the v1.1 basicinfo path: video id, name, cover URL,
     * intro text and permission setting, plus source. A null content throws NullPointerException
     * at the first getter, before any request is built.
     */
    @Override
    public void deleteProgram(String token, ProgramInfoVo content, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + videoBasicInfoV11Path;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(videoIdKey, content.getVideoId());
        param.put(videoNameKey, content.getVideoName());
        param.put(coverUrlKey, content.getCoverUrl());
        param.put(introKey, content.getIntroStr());
        param.put(permissionSettingKey, content.getPermissionSetting());
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs to the v1 video_forecast path. It adds the forecast start and end dates and the group
     * id from the ProgramInfoVo to the id, name, cover, intro and source fields, and it sends no
     * permission setting.
     */
    @Override
    public void saveProgram(String token, ProgramInfoVo content, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + videoForecastPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(videoIdKey, content.getVideoId());
        param.put(videoNameKey, content.getVideoName());
        param.put(coverUrlKey, content.getCoverUrl());
        param.put(forecastStartDateKey, content.getForecastStartDate());
        param.put(forecastEndDateKey, content.getForecastEndDate());
        param.put(groupIdKey, content.getGroupId());
        param.put(introKey, content.getIntroStr());
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs only videoId and source to the v1 delete path.
     */
    @Override
    public void deleteContentKey(String token, String videoId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + deleteVideoPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(videoIdKey, videoId);
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs contentId and source to the v1 do_reserve path; saveContentKey below sends the
     * identical body to cancel_reserve.
     */
    @Override
    public void fetchContentByName(String token, String contentId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + doReservePath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(contentIdKey, contentId);
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * Mirror of fetchContentByName, aimed at the cancel_reserve path.
     */
    @Override
    public void saveContentKey(String token, String contentId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + cancelReservePath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(contentIdKey, contentId);
        param.put(sourceKey, appName);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * GETs the v1.1 subject list for a video, with videoId in the path and userId and limit as
     * parameters; source is not sent.
     */
    @Override
    public void saveContentNamedShort(String token, int userId, String videoId, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(videoSubjectPath, videoId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);
        param.put(limitKey, limit);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs the v1.1 discover reclist. The videoId argument fills the path slot, and userId,
     * categoryId, lastTimeline, start and limit go in as parameters.
     */
    @Override
    public void saveContentNamed(String token, int userId, String videoId, int categoryId, long lastTimeline, int start, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(discoverRecListPath, videoId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);
        param.put(categoryIdKey, categoryId);
        param.put(lastTimelineKey, lastTimeline);
        param.put(startKey, start);
        param.put(limitKey, limit);


        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    @Override
    public void reorderContentByTime(String token, int userId, long programId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(programmeSubscribePath, programId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * Makes the same request as reorderContentByTime, but through the group template, with an int
     * groupId in the path.
     */
    @Override
    public void fetchContentPage(String token, int userId, int groupId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(groupProgrammeSubscribePath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs a program's v1.1 video list. isVideoLive, lastTimeline, start, limit and order are
     * passed through without validation.
     */
    @Override
    public void fetchContentLegacy(String token, long programId, int isVideoLive, long lastTimeline, int start, int limit, int order, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(programVideoListPath, programId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(isVideoLiveKey, isVideoLive);
        param.put(lastTimelineKey, lastTimeline);
        param.put(startKey, start);
        param.put(limitKey, limit);
        param.put(orderKey, order);


        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * POSTs with no entity: besides the token header, the program id in the subscribe path is the
     * only data sent.
     */
    @Override
    public void saveContentById(String token, long programId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(subscribeProgramPath, programId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, null, "application/json", String.class, callback);
    }

    /**
     * Sends the same empty-body POST as saveContentById, to the unsubscribe path.
     */
    @Override
    public void moveContentById(String token, long programId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(unsubscribeProgramPath, programId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, null, "application/json", String.class, callback);
    }

    /**
     * GETs a user's series_subscribe_list; userId fills the path, and lastTimeline, start and
     * limit are parameters.
     */
    @Override
    public void updateContentTime(String token, int userId, long lastTimeline, int start, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(seriesSubscribeListPath, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(lastTimelineKey, lastTimeline);
        param.put(startKey, start);
        param.put(limitKey, limit);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * POSTs programmeId to the user's programme_read path and passes null as the callback, so
     * nothing comes back to the caller.
     */
    @Override
    public void reorderContentAt(String token, int userId, long programmeId) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(programmeReadPath, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(programmeIdKey, programmeId);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, null);
    }

    /**
     * Uses the same parameter set as fetchContentLegacy, but fetches the list by group id through
     * the v1.1 group video_list template.
     */
    @Override
    public void saveContentWithTime(String token, int groupId, int isVideoLive, long lastTimeline, int start, int limit, int order, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(groupVideoListPath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(isVideoLiveKey, isVideoLive);
        param.put(lastTimelineKey, lastTimeline);
        param.put(startKey, start);
        param.put(limitKey, limit);
        param.put(orderKey, order);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs ocs_user_sign for a video asynchronously; buildContentKey below issues the same request
     * synchronously.
     */
    @Override
    public void fetchContentByKeys(String token, String videoId, String coursewareId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(ocsUserSignPath, videoId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(coursewareIdKey, coursewareId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * Synchronous twin of fetchContentByKeys. It returns what requestSync returns instead of using
     * a callback, so the method cannot return before that result exists.
     */
    @Override
    public String buildContentKey(String token, String videoId, String coursewareId) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(ocsUserSignPath, videoId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(coursewareIdKey, coursewareId);

        String result = HttpHelper.requestSync(HttpRequestType.Get,url, "", headers, param, null, null, String.class);
        return result;
    }

    /**
     * GETs the ocs get_user_sign endpoint with contentId, coursewareId, contentType and parentId
     * as parameters; buildContentId sends identical parameters synchronously.
     */
    @Override
    public void moveContent(String token, long contentId, long coursewareId, int contentType, long parentId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + ocsGetUserSignPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(contentIdKey, contentId);
        param.put(coursewareIdKey, coursewareId);
        param.put(contentTypeKey, contentType);
        param.put(parentIdKey, parentId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * Synchronous counterpart of moveContent; the result String is returned directly rather than
     * delivered through a callback.
     */
    @Override
    public String buildContentId(String token, long contentId, long coursewareId, int contentType, long parentId) {
        String url = UrlConfig.getInstance().getWebUrlV6() + ocsGetUserSignPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(contentIdKey, contentId);
        param.put(coursewareIdKey, coursewareId);
        param.put(contentTypeKey, contentType);
        param.put(parentIdKey, parentId);

        String strResult = HttpHelper.requestSync(HttpRequestType.Get,url, "", headers, param, null, null, String.class);
        return strResult;
    }

    /**
     * The seriesName argument is used twice: it fills the belong_series path slot and is also sent
     * under contentIdKey, together with start and limit.
     */
    @Override
    public void moveContentNamed(String token, String seriesName, int start, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(belongSeriesPath, seriesName);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(contentIdKey, seriesName);
        param.put(startKey, start);
        param.put(limitKey, limit);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * POSTs seriesId and order as JSON to get_content_unit_struts, with seriesId also in the path.
     * Unlike most posts here, it sets no Content-Type header and relies on the content-type
     * argument alone.
     */
    @Override
    public void deleteContentAt(String token, long seriesId, int order, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(contentUnitStructsPath, seriesId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(seriesIdKey, seriesId);
        param.put(orderKey, order);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs seriesId, contentType and the whole unitList to query_content_unit_list, and JsonUtils
     * decides how each ContentUnitListVo is encoded. Like deleteContentAt, it adds no Content-Type
     * header.
     */
    @Override
    public void publishContents(String token, List<ContentUnitListVo> unitList, int contentType, long seriesId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + queryContentUnitListPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(seriesIdKey, seriesId);
        param.put(unitListKey, unitList);
        param.put(contentTypeKey, contentType);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs groupId, start and limit as JSON to the group series_subscribe path, with groupId also
     * in the path.
     */
    @Override
    public void saveContent(String token, int groupId, int start, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(groupSeriesSubscribePath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(groupIdKey, groupId);
        param.put(startKey, start);
        param.put(limitKey, limit);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * GETs near_video with groupId and seriesId as parameters; seriesIdKey2 produces the same
     * seriesId field name as seriesIdKey.
     */
    @Override
    public void saveContentAt(String token, int groupId, long seriesId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + nearVideoPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(groupIdKey, groupId);
        param.put(seriesIdKey2, seriesId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * This fetchContentPage overload GETs the group new_video_list, and sort goes under a literal
     * key rather than a field constant. Its argument order is limit then start, the reverse of
     * most methods here.
     */
    @Override
    public void fetchContentPage(String token, int groupId, int limit, int start, int sort, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(newVideoListPath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(startKey, start);
        param.put(limitKey, limit);
        param.put("sort", sort);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs the group video_live path with seriesId as the only parameter.
     */
    @Override
    public void fetchContentByTime(String token, int groupId, long seriesId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(groupVideoLivePath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(seriesIdKey, seriesId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs exist_series for a group with a null parameter map; the group id in the path is the
     * only input.
     */
    @Override
    public void reorderContentDefault(String token, int groupId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(existSeriesPath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, null, String.class, callback);
    }

    /**
     * GETs series info; the seriesId in the path is the only input.
     */
    @Override
    public void fetchContentById(String token, long seriesId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(seriesInfoPath, seriesId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, null, String.class, callback);
    }

    /**
     * POSTs one caller-named field to update_series, put into the map after seriesId. A key of
     * seriesId therefore replaces the long id: with seriesId 5, key seriesId and value abc, the
     * body field seriesId reads abc while the path still says 5.
     */
    @Override
    public void moveContentKey(String token, long seriesId, String key, String value, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(updateSeriesPath, seriesId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(seriesIdKey, seriesId);
        param.put(key, value);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * GETs like_tag with null headers and null parameters, the only call here that sends no access
     * token.
     */
    @Override
    public void listContents(ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + likeTagPath;

        HttpHelper.getAsync(HttpRequestType.Get,url, "", null, null, String.class, callback);
    }

    /**
     * POSTs likeType and the tagIds list as JSON to user/like_tag; saveContentDefault reads the
     * same path with GET.
     */
    @Override
    public void deleteContents(String token, int likeType, List<Integer> tagIds, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + userLikeTagPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(likeTypeKey, likeType);
        param.put(tagIdsKey, tagIds);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * GETs user/like_tag with only the token header.
     */
    @Override
    public void saveContentDefault(String token, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + userLikeTagPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, null, String.class, callback);
    }

    /**
     * GETs study records for studyId, paged by start and limit.
     */
    @Override
    public void updateContent(String token, int studyId, int start, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(studyRecordPath, studyId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(startKey, start);
        param.put(limitKey, limit);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs get_near_record for studyId; there are no parameters besides the path.
     */
    @Override
    public void updateContentDefault(String token, int studyId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(nearStudyRecordPath, studyId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, null, String.class, callback);
    }

    /**
     * POSTs to delete_study_record; the same studyId fills the path and is also sent in the body
     * under userIdKey.
     */
    @Override
    public void deleteContentDefault(String token, int studyId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(deleteStudyRecordPath, studyId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, studyId);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs the record list as JSON under recordList to add_study_record, whose path has no slot
     * to fill.
     */
    @Override
    public void fetchContentByList(String token, List<ContentStudyRecord> studyRecordList, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + addStudyRecordPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(recordListKey, studyRecordList);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * GETs the user's course_subscribe_list with courseType, timeline and limit. It is the only
     * call that uses timelineKey rather than lastTimelineKey, and it sends no start.
     */
    @Override
    public void saveContentShort(String token, int userId, int courseType, long timeline, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(courseSubscribeListPath, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(courseTypeKey, courseType);
        param.put(timelineKey, timeline);
        param.put(limitKey, limit);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs get_red_dot for the user, with businessType as the only parameter.
     */
    @Override
    public void reorderContent(String token, int userId, int businessType, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(redDotPath, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(businessTypeKey, businessType);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * POSTs businessType as JSON to the user's report_read_time path; it takes the same inputs as
     * reorderContent but sends them as a body.
     */
    @Override
    public void fetchContent(String token, int userId, int businessType, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(reportReadTimePath, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(businessTypeKey, businessType);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * POSTs courseId as JSON to the user's course_read path.
     */
    @Override
    public void deleteContent(String token, int userId, long courseId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(courseReadPath, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        headers.put("Content-Type", "application/json");

        Map<String, Object> param = new HashMap<>();
        param.put(courseIdKey, courseId);

        StringEntity stringEntity = null;
        try {
            String jsonStr = JsonUtils.toJson(param);
            stringEntity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper.requestAsync(null,HttpRequestType.Post,url, "", headers, null, stringEntity, "application/json", String.class, callback);
    }

    /**
     * GETs protection get_cfg with businessType and contentId; the path has no slot, so both
     * values travel as parameters.
     */
    @Override
    public void updateContentAt(String token, int businessType, long contentId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + protectionCfgPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(businessTypeKey, businessType);
        param.put(contentIdKey, contentId);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs a group's homepage with userId, limit and the typeNames list. The start argument is
     * sent under pageNoKey, not startKey, and it comes after limit in the argument list.
     */
    @Override
    public void reorderContents(String token, int groupId, int userId, int limit, int start, List<String> typeNames, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(homepagePath, groupId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(userIdKey, userId);
        param.put(limitKey, limit);
        param.put(typeNamesKey, typeNames);
        param.put(pageNoKey, start);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs recommend-itemlist under the find/ prefix rather than content/, with seriesId in the
     * path and limit as the only parameter.
     */
    @Override
    public void updateContentNamed(String token, long seriesId, String videoId, int limit, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(recommendItemListPath, seriesId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(limitKey, limit);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }

    /**
     * GETs next-review for a series given as a String; the long current value is sent under
     * videoIdKey together with order.
     */
    @Override
    public void deleteContentNamed(String token, long current, String seriesId, int order, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6() + String.format(nextReviewPath, seriesId);
        Map<String, String> headers = new HashMap<>();
        headers.put("access_token", token);

        Map<String, Object> param = new HashMap<>();
        param.put(orderKey, order);
        param.put(videoIdKey, current);

        HttpHelper.getAsync(HttpRequestType.Get,url, "", headers, param, String.class, callback);
    }
}
