package app.core;

import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.MainCommentResult;
import com.quavivik.ralnotor.comment.remote.model.StatisticsResult;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

/**
 * The comments of a content on the zone host, as ReplyApi does for the replies of a comment: each
 * call fills the id into its path, sends access_token and businessType headers and reports the
 * result through the callback.
 */
public final class CommentApi {
    private static final String MAIN_COMMENT_URL = "/zone/v1/object/%s/comment-info";
    private static final String COMMENT_LIST_URL = "/zone/v1/object/%s/comment-list";
    private static final String COMMENT_PERMISSION_URL = "/zone/v1/object/%s/comment-permission";
    private static final String COMMENT_ADD_URL = "/zone/v1/object/%s/comment/add";
    private static final String COMMENT_INFO_URL = "/zone/v1/comment/%s/info";
    private static final String COMMENT_EDIT_URL = "/zone/v1/comment/%s/edit";
    private static final String COMMENT_DELETE_URL = "/zone/v1/comment/%s/delete";
    private static final String COMMENT_TOP_URL = "/zone/v1/comment/%s/add-top";
    private static final String COMMENT_TOP_CANCEL_URL = "/zone/v1/comment/%s/remove-top";
    private static final String ASSIGNMENT_LIST_URL = "/zone/v1/thread/task/%s/leader-board";
    private static final String ASSIGNMENT_STATISTICS_URL = "/zone/v1/thread/task/%s/statistics";

    private CommentApi() {
    }

    private static HashMap<String, String> headers(String businessType) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("access_token", RemoteHelper.companion.getAccessToken());
        headers.put("businessType", businessType);
        return headers;
    }

    private static String url(String template, long id) {
        return UrlConfig.getInstance().getZoneUrl() + String.format(template, Long.valueOf(id));
    }

    /** The content's comment summary; the content is known by its creator and title. */
    public static void fetchMainComments(String businessType, long createdUserId, long objectId, String cursor, String title, ServiceCallBack<MainCommentResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("createdUserId", Long.valueOf(createdUserId));
        params.put("cursor", cursor);
        params.put("title", title);
        HttpHelper.getAsync(HttpRequestType.Get, url(MAIN_COMMENT_URL, objectId), "", headers(businessType), params, MainCommentResult.class, callback);
    }

    /** One page of the content's comments with their first replies, from offset, newest first when desc. */
    public static void getCommentList(String businessType, long objectId, long type, boolean desc, long limit, long offset, ServiceCallBack<CommentReplyResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", Long.valueOf(type));
        params.put("desc", Boolean.valueOf(desc));
        params.put("limit", Long.valueOf(limit));
        params.put("offset", Long.valueOf(offset));
        HttpHelper.getAsync(HttpRequestType.Get, url(COMMENT_LIST_URL, objectId), "", headers(businessType), params, CommentReplyResult.class, callback);
    }

    /** Whether the user may comment on the content. */
    public static void checkPermission(String businessType, long objectId, ServiceCallBack<BooleanResult> callback) {
        HttpHelper.getAsync(HttpRequestType.Get, url(COMMENT_PERMISSION_URL, objectId), "", headers(businessType), new HashMap<String, Object>(), BooleanResult.class, callback);
    }

    /** A new comment on the content (its HTML and its brief as structureContent); the answer is its id. */
    public static void addComment(String businessType, long objectId, String content, String structureContent, ServiceCallBack<LongResult> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("structureContent", structureContent);
        HttpHelper.getAsync(HttpRequestType.Post, url(COMMENT_ADD_URL, objectId), "", headers(businessType), body, LongResult.class, callback);
    }

    /** One comment of the content as the editor shows it. */
    public static void getCommentInfo(String businessType, long commentId, long objectId, ServiceCallBack<CommentEditResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("objectId", Long.valueOf(objectId));
        HttpHelper.getAsync(HttpRequestType.Get, url(COMMENT_INFO_URL, commentId), "", headers(businessType), params, CommentEditResult.class, callback);
    }

    public static void editComment(String businessType, long commentId, long objectId, String content, String structureContent, ServiceCallBack<CommentEditResult> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("objectId", Long.valueOf(objectId));
        body.put("content", content);
        body.put("structureContent", structureContent);
        HttpHelper.getAsync(HttpRequestType.Post, url(COMMENT_EDIT_URL, commentId), "", headers(businessType), body, CommentEditResult.class, callback);
    }

    public static void deleteComment(String businessType, long commentId, long objectId, ServiceCallBack<BooleanResult> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("objectId", Long.valueOf(objectId));
        HttpHelper.getAsync(HttpRequestType.Post, url(COMMENT_DELETE_URL, commentId), "", headers(businessType), body, BooleanResult.class, callback);
    }

    /** Pins the comment at the top of the content's comments. */
    public static void setCommentTop(String businessType, long objectId, long commentId, ServiceCallBack<BooleanResult> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("objectId", Long.valueOf(objectId));
        HttpHelper.getAsync(HttpRequestType.Post, url(COMMENT_TOP_URL, commentId), "", headers(businessType), body, BooleanResult.class, callback);
    }

    public static void cancelCommentTop(String businessType, long objectId, long commentId, ServiceCallBack<BooleanResult> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("objectId", Long.valueOf(objectId));
        HttpHelper.getAsync(HttpRequestType.Post, url(COMMENT_TOP_CANCEL_URL, commentId), "", headers(businessType), body, BooleanResult.class, callback);
    }

    /** A page of a homework's submissions from start, in the order and with the evaluation filter given. */
    public static void requestAssignmentList(String businessType, int limit, long taskId, long start, boolean needTotalCount,
                                             int orderBy, int evaluateFilter, boolean desc, ServiceCallBack<AssignmentListResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("limit", Integer.valueOf(limit));
        params.put("start", Long.valueOf(start));
        params.put("needTotalCount", Integer.valueOf(needTotalCount ? 1 : 0));
        params.put("orderBy", Integer.valueOf(orderBy));
        params.put("evaluateFilter", Integer.valueOf(evaluateFilter));
        params.put("desc", Boolean.valueOf(desc));
        HttpHelper.getAsync(HttpRequestType.Get, url(ASSIGNMENT_LIST_URL, taskId), "", headers(businessType), params, AssignmentListResult.class, callback);
    }

    /** How many finished a homework and how many of them were evaluated. */
    public static void requestStatistics(String businessType, long taskId, ServiceCallBack<StatisticsResult> callback) {
        HttpHelper.getAsync(HttpRequestType.Get, url(ASSIGNMENT_STATISTICS_URL, taskId), "", headers(businessType), new HashMap<String, Object>(), StatisticsResult.class, callback);
    }
}
