package app.core;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 点赞相关API
 */
@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/remote/LikeApi;", "", "()V", "Companion", "ralnotor_comment_release"}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", k = 1)
public final class LikeApi {
    private static String likeAddUrl = "/zone/v1/like/add";
    private static String likeCancelUrl = "/zone/v1/like/cancel";
    private static String likeCheckUrl = "/zone/v1/like/check";
    public static final LikeApiCompanion companion = new LikeApiCompanion(null);

    /**
     * 点赞相关API
     */
    @Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/remote/LikeApi$Companion;", "", "()V", "API_URL_ZONE_LIKE", "", "getAPI_URL_ZONE_LIKE", "()Ljava/lang/String;", "API_URL_ZONE_LIKE_CANCEL", "getAPI_URL_ZONE_LIKE_CANCEL", "API_URL_ZONE_LIKE_CHECK", "getAPI_URL_ZONE_LIKE_CHECK", "like", "", "businessType", "objectId", "", "relatedId", "type", "callback", "Lcom/quavivik/ralnotor/common/callback/ServiceCallBack;", "Lcom/quavivik/ralnotor/comment/remote/model/BooleanResult;", "likeCancel", "likeCheck", "ralnotor_comment_release"}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J6\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0011\u001a\u00020\u000f2\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00140\u0013H\u0007J6\u0010\u0015\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0011\u001a\u00020\u000f2\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00140\u0013H\u0007J6\u0010\u0016\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0011\u001a\u00020\u000f2\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00140\u0013H\u0007R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006\u00a8\u0006\u0017", k = 1)
    public static final class LikeApiCompanion {
        private final String getLikeAddUrl() {
            return LikeApi.getLikeAddUrl();
        }

        private final String getLikeCheckUrl() {
            return LikeApi.getLikeCheckUrl();
        }

        private final String getLikeCancelUrl() {
            return LikeApi.getLikeCancelUrl();
        }

        @JvmStatic
        public final void like(@NotNull String businessType, long objectId, long relatedId, long type, @NotNull ErrorResultCallback<BooleanResult> callback) {
            Intrinsics.checkParameterIsNotNull(businessType, "businessType");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String url = instance.getZoneUrl() + getLikeAddUrl();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("objectId", Long.valueOf(objectId));
            params.put("relatedId", Long.valueOf(relatedId));
            params.put("type", Long.valueOf(type));
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult.class, callback);
        }

        @JvmStatic
        public final void cancelLike(@NotNull String businessType, long objectId, long relatedId, long type, @NotNull ErrorResultCallback<BooleanResult> callback) {
            Intrinsics.checkParameterIsNotNull(businessType, "businessType");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String url = instance.getZoneUrl() + getLikeCancelUrl();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("objectId", Long.valueOf(objectId));
            params.put("relatedId", Long.valueOf(relatedId));
            params.put("type", Long.valueOf(type));
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, params, BooleanResult.class, callback);
        }

        @JvmStatic
        public final void checkLike(@NotNull String businessType, long objectId, long relatedId, long type, @NotNull ErrorResultCallback<BooleanResult> callback) {
            Intrinsics.checkParameterIsNotNull(businessType, "businessType");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String url = instance.getZoneUrl() + getLikeCheckUrl();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("objectId", Long.valueOf(objectId));
            params.put("relatedId", Long.valueOf(relatedId));
            params.put("type", Long.valueOf(type));
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, BooleanResult.class, callback);
        }

        private LikeApiCompanion() {
        }

        public LikeApiCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    public static final String getLikeAddUrl() {
        return likeAddUrl;
    }

    @NotNull
    public static final String getLikeCheckUrl() {
        return likeCheckUrl;
    }

    @NotNull
    public static final String getLikeCancelUrl() {
        return likeCancelUrl;
    }

    @JvmStatic
    public static final void cancelLike(@NotNull String businessType, long objectId, long relatedId, long type, @NotNull ErrorResultCallback<BooleanResult> callback) {
        companion.cancelLike(businessType, objectId, relatedId, type, callback);
    }

    @JvmStatic
    public static final void like(@NotNull String businessType, long objectId, long relatedId, long type, @NotNull ErrorResultCallback<BooleanResult> callback) {
        companion.like(businessType, objectId, relatedId, type, callback);
    }

    @JvmStatic
    public static final void checkLike(@NotNull String businessType, long objectId, long relatedId, long type, @NotNull ErrorResultCallback<BooleanResult> callback) {
        companion.checkLike(businessType, objectId, relatedId, type, callback);
    }
}
