/*
 * Builds and sends two content-service requests: a paged course list for one category, and the
 * category list. Both Companion methods look up an INetworkService in DiscoverServiceRegistry and
 * append a relative path to the base from ServerApi2.Companion.getApiContentList(), adding no
 * separator. They then hand the full URL, a response class and the caller's callback to
 * excConnect. When no service is registered the request is skipped and the callback is never
 * invoked. The path templates and the page size are static fields, first set in the static
 * initializer before the Companion instance is created.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryResult;

import org.json.JSONObject;

public final class ServerApi3 {
    /** 默认的limit */
    private static int LIMIT;
    /**
     * Both paths are relative and only work appended to the content-list base; the course-list
     * template has four positional placeholders.
     */
    private static String PATH_CATEGROY_LIST;
    private static String PATH_DISCOVERY_COURSE_LIST;
    public static final Companion Companion;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; the static initializer passes null to create the
         * instance held in Companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final String getPATH_DISCOVERY_COURSE_LIST() {
            return ServerApi3.PATH_DISCOVERY_COURSE_LIST;
        }

        private final String getPATH_CATEGROY_LIST() {
            return ServerApi3.PATH_CATEGROY_LIST;
        }

        public final int getLIMIT() {
            return ServerApi3.LIMIT;
        }

        public final void getWeikeList(long categoryId, @NotNull String orderType, int start, @NotNull NetworkResponseCallback<JSONObject> callback) {
            Intrinsics.checkParameterIsNotNull(orderType, "orderType");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService service = DiscoverServiceRegistry.INSTANCE.getService(INetworkService.class);
            if (service != null) {
                String apiContentList = ServerApi2.Companion.getApiContentList();
                // Placeholders are positional, filled in order by categoryId, orderType, the fixed
                // limit and start, so categoryId 7, orderType "x" and start 40 give
                // categoryId=7&orderType=x&limit=20&start=40.
                String path_name = String.format(getPATH_DISCOVERY_COURSE_LIST(), new Object[]{Long.valueOf(categoryId), orderType, Integer.valueOf(getLIMIT()), Integer.valueOf(start)});
                Intrinsics.checkExpressionValueIsNotNull(path_name, "java.lang.String.format(this, *args)");
                service.excConnect(apiContentList + path_name, true, JSONObject.class, callback);
            }
        }

        public final void getCategroyList(@NotNull NetworkResponseCallback<CategoryResult> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            INetworkService service = DiscoverServiceRegistry.INSTANCE.getService(INetworkService.class);
            if (service != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(ServerApi2.Companion.getApiContentList()).append(getPATH_CATEGROY_LIST());
                service.excConnect(builder.toString(), true, CategoryResult.class, callback);
            }
        }
    }

    static {
        LIMIT = 20;
        PATH_DISCOVERY_COURSE_LIST = "content/v1.1/weike/discovery_course_list?categoryId=%1$s&orderType=%2$s&limit=%3$s&start=%4$s";
        PATH_CATEGROY_LIST = "content/v1.1/course/operate_category_list";
        Companion = new Companion(null);
        PATH_DISCOVERY_COURSE_LIST = "content/v1.1/weike/discovery_course_list?categoryId=%1$s&orderType=%2$s&limit=%3$s&start=%4$s";
        PATH_CATEGROY_LIST = "content/v1.1/course/operate_category_list";
        LIMIT = 20;
    }
}
