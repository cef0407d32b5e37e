package app.core;

import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback;
import android.text.TextUtils;

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.ChannelContentListRequestData;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.ChannelRequestData;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.TopNavRequestData;

import java.util.Arrays;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 真实环境相关API接口
 *
 */
@Metadata(
        mv = {1, 1, 7},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
        d2 = {"Lcom/quavivik/ralnotor/discover/core/ancient/data/remote/RealServerApi;", "", "()V", "Companion", "library_release"}
)
public final class RealServerApi {
    private static final String API_TOP_NAV;
    private static final String API_CHANNEL;
    private static final String API_CONTENT_LIST;
    private static final String API_OFFICE_CONTENTLIST_HOT;
    public static final RealServerApi.Companion Companion = new RealServerApi.Companion((DefaultConstructorMarker)null);

    @NotNull
    public static final String getAPI_TOP_NAV() {
        return API_TOP_NAV;
    }

    @NotNull
    public static final String getAPI_CHANNEL() {
        return API_CHANNEL;
    }

    @NotNull
    public static final String getAPI_CONTENT_LIST() {
        return API_CONTENT_LIST;
    }

    @NotNull
    public static final String getAPI_OFFICE_CONTENTLIST_HOT() {
        return API_OFFICE_CONTENTLIST_HOT;
    }

    static {
        API_TOP_NAV = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/channel_topnav?scene=app";
        API_CHANNEL = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/%1s/floor/?floorId=%2$s&scene=app";
        API_CONTENT_LIST = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/%1s/contentlist/?timeline=%2$s&limit=10&scene=app";
        API_OFFICE_CONTENTLIST_HOT = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/%1$s/office_contentlist/?type=%2$s&location=%3$s&pageNo=%4$s&limit=10&liveVersion=%5$s";
    }


    /**
     * 真实环境相关API接口
     *
     */
    @Metadata(
            mv = {1, 1, 7},
            bv = {1, 0, 2},
            k = 1,
            d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\t\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J(\u0010\r\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u00042\b\u0010\u0010\u001a\u0004\u0018\u00010\u00042\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00130\u0012J(\u0010\u0014\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u00042\b\u0010\u0015\u001a\u0004\u0018\u00010\u00042\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00160\u0012JB\u0010\u0017\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u00042\b\u0010\u0018\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0019\u001a\u00020\u00042\u0006\u0010\u001a\u001a\u00020\u001b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u00042\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00130\u0012J\b\u0010\u001d\u001a\u00020\u0004H\u0002J\u0014\u0010\u001e\u001a\u00020\u000e2\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u001f0\u0012R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006\u00a8\u0006 "},
            d2 = {"Lcom/quavivik/ralnotor/discover/core/ancient/data/remote/RealServerApi$Companion;", "", "()V", "API_CHANNEL", "", "getAPI_CHANNEL", "()Ljava/lang/String;", "API_CONTENT_LIST", "getAPI_CONTENT_LIST", "API_OFFICE_CONTENTLIST_HOT", "getAPI_OFFICE_CONTENTLIST_HOT", "API_TOP_NAV", "getAPI_TOP_NAV", "getChannelContentList", "", "channelId", "lastLoadTimeline", "callback", "Lcom/quavivik/ralnotor/discover/core/common/service/NetworkResponseCallback;", "Lcom/quavivik/ralnotor/discover/core/ancient/data/remote/apimodel/ChannelContentListRequestData;", "getChannelFloorData", "floorIds", "Lcom/quavivik/ralnotor/discover/core/ancient/data/remote/apimodel/ChannelRequestData;", "getChannelOfficeContentList", "type", "location", "pageNumber", "", "liveVersion", "getHost", "getTopNavList", "Lcom/quavivik/ralnotor/discover/core/ancient/data/remote/apimodel/TopNavRequestData;", "library_release"}
    )
    public static final class Companion {
        @NotNull
        public static final String getHost(RealServerApi.Companion companion) {
            return companion.getWebHost();
        }

        private final String getTopNavUrl() {
            return RealServerApi.getAPI_TOP_NAV();
        }

        private final String getChannelUrl() {
            return RealServerApi.getAPI_CHANNEL();
        }

        private final String getContentListUrl() {
            return RealServerApi.getAPI_CONTENT_LIST();
        }

        private final String getOfficeContentListUrl() {
            return RealServerApi.getAPI_OFFICE_CONTENTLIST_HOT();
        }

        private final String getWebHost() {
            String host = AppConfigContext.getInstance().getConfig("ct_web_url_v6");
            Intrinsics.checkExpressionValueIsNotNull(host, "AppConfigContext.getInst…KEY_CONFIG_CT_WEB_URL_V6)");
            return host;
        }

        public final void getTopNavList(@NotNull NetworkResponseCallback<TopNavRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService networkService = ServiceRegistry.INSTANCE.getService(INetworkService.class);
            if(networkService != null) {
                networkService.excConnect(this.getTopNavUrl(), true, TopNavRequestData.class, callback);
            }

        }

        public final void getChannelFloorData(@Nullable String channelId, @Nullable String floorIds, @NotNull NetworkResponseCallback<ChannelRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService networkService = ServiceRegistry.INSTANCE.getService(INetworkService.class);
            if(networkService != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = this.getChannelUrl();
                Object[] args = new Object[]{channelId, floorIds};
                int length = args.length;
                Object[] formatArgs = Arrays.copyOf(args, length);
                String url = String.format(format, formatArgs);
                Intrinsics.checkExpressionValueIsNotNull(url, "java.lang.String.format(format, *args)");
                networkService.excConnect(url, true, ChannelRequestData.class, callback);
            }

        }

        public final void getChannelContentList(@Nullable String channelId, @Nullable String lastLoadTimeline, @NotNull NetworkResponseCallback<ChannelContentListRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            String lastLoadTimeStr = TextUtils.isEmpty((CharSequence)lastLoadTimeline) ? "" : lastLoadTimeline;
            INetworkService networkService = ServiceRegistry.INSTANCE.getService(INetworkService.class);
            if(networkService != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = this.getContentListUrl();
                Object[] args = new Object[]{channelId, lastLoadTimeStr};
                int length = args.length;
                Object[] formatArgs = Arrays.copyOf(args, length);
                String url = String.format(format, formatArgs);
                Intrinsics.checkExpressionValueIsNotNull(url, "java.lang.String.format(format, *args)");
                networkService.excConnect(url, true, ChannelContentListRequestData.class, callback);
            }

        }

        public final void getChannelOfficeContentList(@Nullable String channelId, @Nullable String type, @NotNull String location, int pageNumber, @Nullable String liveVersion, @NotNull NetworkResponseCallback<ChannelContentListRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(location, "location");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService networkService = ServiceRegistry.INSTANCE.getService(INetworkService.class);
            if(networkService != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = this.getOfficeContentListUrl();
                Object[] args = new Object[]{channelId, type, location, Integer.valueOf(pageNumber), liveVersion};
                int length = args.length;
                Object[] formatArgs = Arrays.copyOf(args, length);
                String url = String.format(format, formatArgs);
                Intrinsics.checkExpressionValueIsNotNull(url, "java.lang.String.format(format, *args)");
                networkService.excConnect(url, true, ChannelContentListRequestData.class, callback);
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
