/*
 * Builds the discover API URLs and sends requests through the registered INetworkService. The four
 * URL templates are built once in the static block from the host stored in ConfigManager under
 * "ct_web_url_v6", so a host change after class loading is not picked up. Each Companion request
 * looks up the network service, fills its template with String.format, and calls excConnect with
 * the response class and the caller's callback. The static request methods only forward to
 * Companion.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback;
import android.text.TextUtils;

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.ChannelContentListRequestData;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.ChannelRequestData;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.TopNavRequestData;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 真实环境相关API接口
 *
 */
public final class RealServerApi {
    /**
     * Used as is, with no format placeholders, unlike the other three templates.
     */
    private static final String API_TOP_NAV;
    /**
     * Arguments are channel id, then floor ids. For example, "abc" and "1,2" give host +
     * "content/v1.1/discover/abc/floor/?floorId=1,2&scene=app".
     */
    private static final String API_CHANNEL;
    /**
     * Arguments are channel id, then timeline. The page size is fixed at 10 in the template.
     */
    private static final String API_CONTENT_LIST;
    /**
     * Five positional arguments: channel id, type, location, page number, live version. For
     * example, page number 2 yields "pageNo=2".
     */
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

    // The calls of ServerApi, which reach the companion's requests as RealServerApi's own.
    public static void requestTopNav(NetworkResponseCallback<TopNavRequestData> callback) {
        Companion.getTopNavList(callback);
    }

    public static void requestChannelFloor(String channelId, String floorIds, NetworkResponseCallback<ChannelRequestData> callback) {
        Companion.getChannelFloorData(channelId, floorIds, callback);
    }

    public static void requestChannelContentList(String channelId, String lastLoadTimeline, NetworkResponseCallback<ChannelContentListRequestData> callback) {
        Companion.getChannelContentList(channelId, lastLoadTimeline, callback);
    }

    public static void requestChannelOfficeContentList(String channelId, String type, String location, int pageNumber, String liveVersion,
                                                       NetworkResponseCallback<ChannelContentListRequestData> callback) {
        Companion.getChannelOfficeContentList(channelId, type, location, pageNumber, liveVersion, callback);
    }

    static {
        // Reads the host at class initialization, so the config must already hold it. If getConfig
        // returns null, the not-null check throws and class initialization fails.
        API_TOP_NAV = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/channel_topnav?scene=app";
        API_CHANNEL = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/%1s/floor/?floorId=%2$s&scene=app";
        API_CONTENT_LIST = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/%1s/contentlist/?timeline=%2$s&limit=10&scene=app";
        API_OFFICE_CONTENTLIST_HOT = RealServerApi.Companion.getHost(Companion) + "content/v1.1/discover/%1$s/office_contentlist/?type=%2$s&location=%3$s&pageNo=%4$s&limit=10&liveVersion=%5$s";
    }


    /**
     * 真实环境相关API接口
     *
     */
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
            String host = ConfigManager.getInstance().getConfig("ct_web_url_v6");
            Intrinsics.checkExpressionValueIsNotNull(host, "AppConfigContext.getInst…KEY_CONFIG_CT_WEB_URL_V6)");
            return host;
        }

        public final void getTopNavList(@NotNull NetworkResponseCallback<TopNavRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService networkService = DiscoverServiceRegistry.INSTANCE.getService(INetworkService.class);
            // If no network service is registered, nothing is sent and the callback is never
            // invoked.
            if(networkService != null) {
                // The top-nav template is passed unformatted because it has no placeholders.
                networkService.excConnect(this.getTopNavUrl(), true, TopNavRequestData.class, callback);
            }

        }

        public final void getChannelFloorData(@Nullable String channelId, @Nullable String floorIds, @NotNull NetworkResponseCallback<ChannelRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService networkService = DiscoverServiceRegistry.INSTANCE.getService(INetworkService.class);
            if(networkService != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = this.getChannelUrl();
                Object[] args = new Object[]{channelId, floorIds};
                int length = args.length;
                Object[] formatArgs = Arrays.copyOf(args, length);
                // A null channelId or floorIds is formatted as the text "null" in the URL.
                String url = String.format(format, formatArgs);
                Intrinsics.checkExpressionValueIsNotNull(url, "java.lang.String.format(format, *args)");
                networkService.excConnect(url, true, ChannelRequestData.class, callback);
            }

        }

        public final void getChannelContentList(@Nullable String channelId, @Nullable String lastLoadTimeline, @NotNull NetworkResponseCallback<ChannelContentListRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            // A null or empty timeline becomes "", so the URL reads "timeline=&limit=10" rather
            // than "timeline=null".
            String lastLoadTimeStr = TextUtils.isEmpty(lastLoadTimeline) ? "" : lastLoadTimeline;
            INetworkService networkService = DiscoverServiceRegistry.INSTANCE.getService(INetworkService.class);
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

        /**
         * Only location is checked for null. A null channelId, type or liveVersion is formatted
         * into the URL as "null".
         */
        public final void getChannelOfficeContentList(@Nullable String channelId, @Nullable String type, @NotNull String location, int pageNumber, @Nullable String liveVersion, @NotNull NetworkResponseCallback<ChannelContentListRequestData> callback) {
            Intrinsics.checkParameterIsNotNull(location, "location");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService networkService = DiscoverServiceRegistry.INSTANCE.getService(INetworkService.class);
            if(networkService != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = this.getOfficeContentListUrl();
                // pageNumber is boxed so it can be passed through the Object varargs of
                // String.format.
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

        /**
         * This is the constructor the Companion field uses.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
