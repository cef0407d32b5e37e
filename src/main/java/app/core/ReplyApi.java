/*
 * Builds and sends the reply requests for comments: add, edit, delete, list and permission check.
 * Each public static method forwards to the Companion method of the same name. That method joins
 * UrlConfig's zone base URL with a path template whose %s is filled with a comment or reply id,
 * and sets access_token and businessType headers. It puts the remaining parameters in a body map
 * and hands everything to HttpHelper.getAsync with the result class the callback expects.
 */
package app.core;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyEditResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.StructureContentVO;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReplyApi {
    public static final Companion companion = new Companion();
    /**
     * Path templates appended straight after getZoneUrl() with no separator added, which is why
     * each begins with its own slash. The comment-scoped templates take a comment id and the
     * reply-scoped ones take a reply id.
     */
    private static String replyPermissionUrl = "/zone/v1/comment/%s/reply-permission";
    private static String replyDeleteUrl = "/zone/v1/reply/%s/delete";
    private static String replyAddUrl = "/zone/v1/comment/%s/reply/add";
    private static String replyEditUrl = "/zone/v1/reply/%s/edit";
    private static String replyListUrl = "/zone/v1/comment/%s/reply-list";

    /**
     * Holds the request builders. The outer static methods only delegate here, so any change to a
     * request's URL, headers or body belongs in these methods.
     */
    public static final class Companion {
        private Companion() {
        }

        private final String getReplyAddUrl() {
            return ReplyApi.replyAddUrl;
        }

        private final String getReplyEditUrl() {
            return ReplyApi.replyEditUrl;
        }

        private final String getReplyDeleteUrl() {
            return ReplyApi.replyDeleteUrl;
        }

        private final String getReplyListUrl() {
            return ReplyApi.replyListUrl;
        }

        private final String getReplyPermissionUrl() {
            return ReplyApi.replyPermissionUrl;
        }

        @JvmStatic
        public final void deleteReply(@NotNull String businessType, long replyId, long objectId, @NotNull ServiceCallBack<BooleanResult> callback) {
            UrlConfig urlConfig = UrlConfig.getInstance();
            // For replyId 42 the path becomes /zone/v1/reply/42/delete; the object id travels in
            // the body, not the URL.
            String url = urlConfig.getZoneUrl() + String.format(getReplyDeleteUrl(), Long.valueOf(replyId));
            HashMap<String, String> headers = new HashMap<>();
            // RemoteHelper gives an empty token when nobody is logged in; the request is still
            // sent with that value.
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> body = new HashMap<>();
            body.put("objectId", Long.valueOf(objectId));
            // The result class passed here is the type the response is parsed into and must match
            // the callback's type parameter; each method below follows the same pairing.
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, body, BooleanResult.class, callback);
        }

        @JvmStatic
        public final void addReply(@NotNull String businessType, long commentId, long objectId, @NotNull String content, long parentId, int type, @Nullable String structureContent, @NotNull ServiceCallBack<LongResult> callback) {
            UrlConfig urlConfig = UrlConfig.getInstance();
            // Adding is keyed by comment id in the URL, while parentId and type go in the body
            // alongside the text.
            String url = urlConfig.getZoneUrl() + String.format(getReplyAddUrl(), Long.valueOf(commentId));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> body = new HashMap<>();
            body.put("content", content);
            body.put("objectId", Long.valueOf(objectId));
            body.put("parentId", Long.valueOf(parentId));
            body.put("type", Integer.valueOf(type));
            // With no structured content from the caller, it is derived from the plain text by
            // serializing a StructureContentVO built from content. This way the body always
            // carries a structureContent entry.
            String structureJson = structureContent;
            if (structureJson == null) {
                structureJson = JsonUtils.toJson(new StructureContentVO(content));
            }
            body.put("structureContent", structureJson);
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, body, LongResult.class, callback);
        }

        @JvmStatic
        public final void editReply(@NotNull String businessType, long replyId, long objectId, @NotNull String content, @NotNull ServiceCallBack<ReplyEditResult> callback) {
            UrlConfig urlConfig = UrlConfig.getInstance();
            // Edit is keyed by reply id and sends only objectId and the new content; unlike
            // addReply, no structureContent is put in the body.
            String url = urlConfig.getZoneUrl() + String.format(getReplyEditUrl(), Long.valueOf(replyId));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> body = new HashMap<>();
            body.put("objectId", Long.valueOf(objectId));
            body.put("content", content);
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, body, ReplyEditResult.class, callback);
        }

        @JvmStatic
        public final void getReplyList(@NotNull String businessType, long commentId, boolean desc, long limit, long objectId, long timeline, @NotNull ServiceCallBack<ReplyInfoListResult> callback) {
            UrlConfig urlConfig = UrlConfig.getInstance();
            // desc, limit, objectId and timeline are boxed and sent exactly as given; nothing here
            // checks their range.
            String url = urlConfig.getZoneUrl() + String.format(getReplyListUrl(), Long.valueOf(commentId));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> body = new HashMap<>();
            body.put("desc", Boolean.valueOf(desc));
            body.put("limit", Long.valueOf(limit));
            body.put("objectId", Long.valueOf(objectId));
            body.put("timeline", Long.valueOf(timeline));
            // struct is set to true on every list request, whatever the caller passes.
            body.put("struct", true);
            // This is the only request built here with HttpRequestType.Get. The parameter map is
            // still handed over, and HttpHelper decides how it is sent.
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, body, ReplyInfoListResult.class, callback);
        }

        @JvmStatic
        public final void checkReply(@NotNull String businessType, long commentId, long objectId, long parentId, @NotNull ServiceCallBack<BooleanResult> callback) {
            UrlConfig urlConfig = UrlConfig.getInstance();
            // The permission check carries commentId both in the URL path and in the body,
            // together with objectId and parentId.
            String url = urlConfig.getZoneUrl() + String.format(getReplyPermissionUrl(), Long.valueOf(commentId));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> body = new HashMap<>();
            body.put("commentId", Long.valueOf(commentId));
            body.put("objectId", Long.valueOf(objectId));
            body.put("parentId", Long.valueOf(parentId));
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, body, BooleanResult.class, callback);
        }
    }

    /**
     * Outer getters return the same templates the Companion reads through its private getters, for
     * callers outside the class.
     */
    @NotNull
    public static final String getReplyPermissionUrl() {
        return ReplyApi.replyPermissionUrl;
    }

    @NotNull
    public static final String getReplyDeleteUrl() {
        return ReplyApi.replyDeleteUrl;
    }

    @NotNull
    public static final String getReplyAddUrl() {
        return ReplyApi.replyAddUrl;
    }

    @NotNull
    public static final String getReplyEditUrl() {
        return ReplyApi.replyEditUrl;
    }

    @NotNull
    public static final String getReplyListUrl() {
        return ReplyApi.replyListUrl;
    }

    /**
     * Static entry points that forward every argument unchanged to the Companion method of the
     * same name.
     */
    @JvmStatic
    public static final void editReply(@NotNull String businessType, long replyId, long objectId, @NotNull String content, @NotNull ServiceCallBack<ReplyEditResult> callback) {
        companion.editReply(businessType, replyId, objectId, content, callback);
    }

    @JvmStatic
    public static final void checkReply(@NotNull String businessType, long commentId, long objectId, long parentId, @NotNull ServiceCallBack<BooleanResult> callback) {
        companion.checkReply(businessType, commentId, objectId, parentId, callback);
    }

    @JvmStatic
    public static final void addReply(@NotNull String businessType, long commentId, long objectId, @NotNull String content, long parentId, int type, @Nullable String structureContent, @NotNull ServiceCallBack<LongResult> callback) {
        companion.addReply(businessType, commentId, objectId, content, parentId, type, structureContent, callback);
    }

    @JvmStatic
    public static final void deleteReply(@NotNull String businessType, long replyId, long objectId, @NotNull ServiceCallBack<BooleanResult> callback) {
        companion.deleteReply(businessType, replyId, objectId, callback);
    }

    @JvmStatic
    public static final void getReplyList(@NotNull String businessType, long commentId, boolean desc, long limit, long objectId, long timeline, @NotNull ServiceCallBack<ReplyInfoListResult> callback) {
        companion.getReplyList(businessType, commentId, desc, limit, objectId, timeline, callback);
    }

    static {
        // Runs at class load after the field initializers; since the fields are not final, the
        // values written last here are what every request method reads.
        replyPermissionUrl = "/zone/v1/comment/%s/reply-permission";
        replyAddUrl = "/zone/v1/comment/%s/reply/add";
        replyEditUrl = "/zone/v1/reply/%s/edit";
        replyDeleteUrl = "/zone/v1/reply/%s/delete";
        replyListUrl = "/zone/v1/comment/%s/reply-list";
        replyAddUrl = "/zone/v1/comment/%s/reply/add";
        replyEditUrl = "/zone/v1/reply/%s/edit";
        replyDeleteUrl = "/zone/v1/reply/%s/delete";
        replyListUrl = "/zone/v1/comment/%s/reply-list";
        replyPermissionUrl = "/zone/v1/comment/%s/reply-permission";
    }
}
