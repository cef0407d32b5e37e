package app.core;

import com.quavivik.ralnotor.comment.remote.model.ReplyListResult;
import com.quavivik.ralnotor.group.space.remote.model.TopicListResult;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, k = 1, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/quavivik/ralnotor/group/space/remote/UserApi;", "", "()V", "Companion", "ralnotor_group_space_release"})
public final class UserApi {
    
    private static java.lang.String COMMENT_LIST_PATH = "/zone/v1/me/reply-list";
    private static java.lang.String ARTICLE_LIST_PATH = "/zone/v1/me/post-list";
    public static final app.core.UserApi.Companion Companion = new app.core.UserApi.Companion();
    
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String getCommentListPath() {
        return COMMENT_LIST_PATH;
    }
    
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String getArticleListPath() {
        return ARTICLE_LIST_PATH;
    }
    
    @kotlin.jvm.JvmStatic()
    public static final void listComment(@org.jetbrains.annotations.NotNull()
    java.lang.String businessType, boolean desc, int limit, long timeline, @org.jetbrains.annotations.NotNull()
    app.core.ServiceCallBack<com.quavivik.ralnotor.comment.remote.model.ReplyListResult> callback) {
        Companion.listComment(businessType, desc, limit, timeline, callback);
    }
    
    @kotlin.jvm.JvmStatic()
    public static final void listArticle(@org.jetbrains.annotations.NotNull()
    java.lang.String businessType, boolean desc, int limit, long timeline, @org.jetbrains.annotations.NotNull()
    app.core.ServiceCallBack<com.quavivik.ralnotor.group.space.remote.model.TopicListResult> callback) {
        Companion.listArticle(businessType, desc, limit, timeline, callback);
    }
    
    public UserApi() {
        super();
    }
    
    @kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, k = 1, d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J6\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\u00042\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u00112\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00140\u0013H\u0007J6\u0010\u0015\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\u00042\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u00112\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00160\u0013H\u0007R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\u0017"}, d2 = {"Lcom/quavivik/ralnotor/group/space/remote/UserApi$Companion;", "", "()V", "API_URL_PERSONAL_ARTICLE_LIST", "", "getAPI_URL_PERSONAL_ARTICLE_LIST", "()Ljava/lang/String;", "API_URL_PERSONAL_COMMENT_LIST", "getAPI_URL_PERSONAL_COMMENT_LIST", "listArticle", "", "businessType", "desc", "", "limit", "", "timeline", "", "callback", "Lcom/quavivik/ralnotor/common/callback/ServiceCallBack;", "Lcom/quavivik/ralnotor/group/space/remote/model/TopicListResult;", "listComment", "Lcom/quavivik/ralnotor/comment/remote/model/ReplyListResult;", "ralnotor_group_space_release"})
    public static final class Companion {
        
        private final java.lang.String getAPI_URL_PERSONAL_COMMENT_LIST() {
            return UserApi.getCommentListPath();
        }
        
        private final java.lang.String getAPI_URL_PERSONAL_ARTICLE_LIST() {
            return UserApi.getArticleListPath();
        }
        
        @kotlin.jvm.JvmStatic()
        public final void listComment(@org.jetbrains.annotations.NotNull()
        java.lang.String businessType, boolean desc, int limit, long timeline, @org.jetbrains.annotations.NotNull()
        app.core.ServiceCallBack<com.quavivik.ralnotor.comment.remote.model.ReplyListResult> callback) {
            UrlConfig remoteContext = UrlConfig.getInstance();
            java.lang.String url = remoteContext.getZoneUrl() + this.getAPI_URL_PERSONAL_COMMENT_LIST();
            HashMap<java.lang.String, java.lang.String> params = new HashMap<>();
            params.put("access_token", RemoteHelper.companion.getAccessToken());
            params.put("businessType", businessType);
            HashMap<java.lang.String, Object> extraParams = new HashMap<>();
            extraParams.put("desc", desc);
            extraParams.put("limit", limit);
            extraParams.put("timeline", timeline);
            HttpHelper.getAsync(HttpRequestType.Get, url, "", params, extraParams, ReplyListResult.class, callback);
        }
        
        @kotlin.jvm.JvmStatic()
        public final void listArticle(@org.jetbrains.annotations.NotNull()
        java.lang.String businessType, boolean desc, int limit, long timeline, @org.jetbrains.annotations.NotNull()
        app.core.ServiceCallBack<com.quavivik.ralnotor.group.space.remote.model.TopicListResult> callback) {
            UrlConfig remoteContext = UrlConfig.getInstance();
            java.lang.String url = remoteContext.getZoneUrl() + this.getAPI_URL_PERSONAL_ARTICLE_LIST();
            HashMap<java.lang.String, java.lang.String> params = new HashMap<>();
            params.put("access_token", RemoteHelper.companion.getAccessToken());
            params.put("businessType", businessType);
            HashMap<java.lang.String, Object> extraParams = new HashMap<>();
            extraParams.put("desc", desc);
            extraParams.put("limit", limit);
            extraParams.put("timeline", timeline);
            HttpHelper.getAsync(HttpRequestType.Get, url, "", params, extraParams, TopicListResult.class, callback);
        }
        
        private Companion() {
            super();
        }
    }
}
