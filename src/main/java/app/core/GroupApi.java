package app.core;

import com.quavivik.ralnotor.comment.remote.model.GroupListResult;
import com.quavivik.ralnotor.comment.remote.model.GroupProgramListResult;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 群接口
 */
@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/remote/GroupApi;", "", "()V", "Companion", "ralnotor_comment_release"}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", k = 1)
public final class GroupApi {
    private static String groupListUrl = "im/v1.1/group/me/group-list";
    private static String draftGroupListUrl = "im/v1.1/group/search-my-group";
    private static String selfGroupProgramUrl = "/zone/v1/group/%s/video_task_list";
    private static String selfNearGroupProgramUrl = "/zone/v1/group/%s/near_video_list";
    private static String selfDraftGroupProgramUrl = "/zone/v1/business/group/%s/search_video";
    public static final GroupApiCompanion companion = new GroupApiCompanion(null);

    /**
     * 群接口
     */
    @Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/remote/GroupApi$Companion;", "", "()V", "API_URL_DRAFT_GROUP_LIST", "", "getAPI_URL_DRAFT_GROUP_LIST", "()Ljava/lang/String;", "API_URL_GROUP_LIST", "getAPI_URL_GROUP_LIST", "API_URL_SELF_DRAFT_GROUP_PROGRAM", "getAPI_URL_SELF_DRAFT_GROUP_PROGRAM", "API_URL_SELF_GROUP_PROGRAM", "getAPI_URL_SELF_GROUP_PROGRAM", "API_URL_SELF_NEAR_GROUP_PROGRAM", "getAPI_URL_SELF_NEAR_GROUP_PROGRAM", "selfDraftGroupList", "", "limit", "", "start", "callback", "Lcom/quavivik/ralnotor/common/callback/ServiceCallBack;", "Lcom/quavivik/ralnotor/comment/remote/model/GroupListResult;", "selfDraftGroupProgramList", "businessType", "groupId", "keyword", "Lcom/quavivik/ralnotor/comment/remote/model/GroupProgramListResult;", "selfGroupList", "selfGroupNearProgramList", "selfGroupProgramList", "ralnotor_comment_release"}, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J&\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00122\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00160\u0015H\u0007J>\u0010\u0017\u001a\u00020\u00102\u0006\u0010\u0018\u001a\u00020\u00042\u0006\u0010\u0019\u001a\u00020\u00042\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00122\u0006\u0010\u001a\u001a\u00020\u00042\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u001b0\u0015H\u0007J&\u0010\u001c\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00122\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00160\u0015H\u0007J&\u0010\u001d\u001a\u00020\u00102\u0006\u0010\u0018\u001a\u00020\u00042\u0006\u0010\u0019\u001a\u00020\u00042\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u001b0\u0015H\u0007J6\u0010\u001e\u001a\u00020\u00102\u0006\u0010\u0018\u001a\u00020\u00042\u0006\u0010\u0019\u001a\u00020\u00042\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00122\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u001b0\u0015H\u0007R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006\u00a8\u0006\u001f", k = 1)
    public static final class GroupApiCompanion {
        private final String getGroupListUrl() {
            return GroupApi.getGroupListUrl();
        }

        private final String getDraftGroupListUrl() {
            return GroupApi.getDraftGroupListUrl();
        }

        private final String getSelfGroupProgramUrl() {
            return GroupApi.getSelfGroupProgramUrl();
        }

        private final String getSelfNearGroupProgramUrl() {
            return GroupApi.getSelfNearGroupProgramUrl();
        }

        private final String getSelfDraftGroupProgramUrl() {
            return GroupApi.getSelfDraftGroupProgramUrl();
        }

        @JvmStatic
        public final void selfGroupList(int limit, int start, @NotNull ErrorResultCallback<GroupListResult> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String url = instance.getWebUrlV6() + getGroupListUrl();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            HashMap<String, Object> params = new HashMap<>();
            params.put("start", Integer.valueOf(start));
            params.put("limit", Integer.valueOf(limit));
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, GroupListResult.class, callback);
        }

        @JvmStatic
        public final void selfGroupProgramList(@NotNull String businessType, @NotNull String groupId, int limit, int start, @NotNull ErrorResultCallback<GroupProgramListResult> callback) {
            Intrinsics.checkParameterIsNotNull(businessType, "businessType");
            Intrinsics.checkParameterIsNotNull(groupId, "groupId");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String zoneUrl = instance.getZoneUrl();
            String format = String.format(getSelfGroupProgramUrl(), Arrays.copyOf(new Object[]{groupId}, 1));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(this, *args)");
            String url = zoneUrl + format;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("start", Integer.valueOf(start));
            params.put("limit", Integer.valueOf(limit));
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, GroupProgramListResult.class, callback);
        }

        @JvmStatic
        public final void selfGroupNearProgramList(@NotNull String businessType, @NotNull String groupId, @NotNull ErrorResultCallback<GroupProgramListResult> callback) {
            Intrinsics.checkParameterIsNotNull(businessType, "businessType");
            Intrinsics.checkParameterIsNotNull(groupId, "groupId");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String zoneUrl = instance.getZoneUrl();
            String format = String.format(getSelfNearGroupProgramUrl(), Arrays.copyOf(new Object[]{groupId}, 1));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(this, *args)");
            String url = zoneUrl + format;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, null, GroupProgramListResult.class, callback);
        }

        @JvmStatic
        public final void selfDraftGroupList(int limit, int start, @NotNull ErrorResultCallback<GroupListResult> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String url = instance.getWebUrlV6() + getDraftGroupListUrl();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            HashMap<String, Object> params = new HashMap<>();
            params.put("start", Integer.valueOf(start));
            params.put("limit", Integer.valueOf(limit));
            params.put("keyword", "");
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, GroupListResult.class, callback);
        }

        @JvmStatic
        public final void selfDraftGroupProgramList(@NotNull String businessType, @NotNull String groupId, int limit, int start, @NotNull String keyword, @NotNull ErrorResultCallback<GroupProgramListResult> callback) {
            Intrinsics.checkParameterIsNotNull(businessType, "businessType");
            Intrinsics.checkParameterIsNotNull(groupId, "groupId");
            Intrinsics.checkParameterIsNotNull(keyword, "keyword");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            UrlConfig instance = UrlConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "UrlConfig.getInstance()");
            String zoneUrl = instance.getZoneUrl();
            String format = String.format(getSelfDraftGroupProgramUrl(), Arrays.copyOf(new Object[]{groupId}, 1));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(this, *args)");
            String url = zoneUrl + format;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            headers.put("businessType", businessType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("start", Integer.valueOf(start));
            params.put("limit", Integer.valueOf(limit));
            params.put("keyword", keyword);
            HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, GroupProgramListResult.class, callback);
        }

        private GroupApiCompanion() {
        }

        public GroupApiCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    public static final String getSelfNearGroupProgramUrl() {
        return selfNearGroupProgramUrl;
    }

    @NotNull
    public static final String getSelfGroupProgramUrl() {
        return selfGroupProgramUrl;
    }

    @NotNull
    public static final String getSelfDraftGroupProgramUrl() {
        return selfDraftGroupProgramUrl;
    }

    @NotNull
    public static final String getGroupListUrl() {
        return groupListUrl;
    }

    @NotNull
    public static final String getDraftGroupListUrl() {
        return draftGroupListUrl;
    }

    @JvmStatic
    public static final void selfDraftGroupProgramList(@NotNull String businessType, @NotNull String groupId, int limit, int start, @NotNull String keyword, @NotNull ErrorResultCallback<GroupProgramListResult> callback) {
        companion.selfDraftGroupProgramList(businessType, groupId, limit, start, keyword, callback);
    }

    @JvmStatic
    public static final void selfDraftGroupList(int limit, int start, @NotNull ErrorResultCallback<GroupListResult> callback) {
        companion.selfDraftGroupList(limit, start, callback);
    }

    @JvmStatic
    public static final void selfGroupList(int limit, int start, @NotNull ErrorResultCallback<GroupListResult> callback) {
        companion.selfGroupList(limit, start, callback);
    }

    @JvmStatic
    public static final void selfGroupProgramList(@NotNull String businessType, @NotNull String groupId, int limit, int start, @NotNull ErrorResultCallback<GroupProgramListResult> callback) {
        companion.selfGroupProgramList(businessType, groupId, limit, start, callback);
    }

    @JvmStatic
    public static final void selfGroupNearProgramList(@NotNull String businessType, @NotNull String groupId, @NotNull ErrorResultCallback<GroupProgramListResult> callback) {
        companion.selfGroupNearProgramList(businessType, groupId, callback);
    }
}
