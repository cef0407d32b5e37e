/*
 * Sends a content report to the server. The static report method forwards to Companion.report,
 * which appends the report path to UrlConfig's V6 web base URL and adds the access_token header
 * from RemoteHelper. It packs the nine report fields into a body map and posts them through
 * HttpHelper.getAsync, parsing the reply as BooleanResult.
 */
package app.core;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;
import org.jetbrains.annotations.NotNull;

public final class ReportApi {
    public static final Companion companion = new Companion();
    /**
     * Unlike the reply templates, this path has no leading slash and no %s placeholder; it is
     * joined as is after getWebUrlV6().
     */
    private static String reportUrl = "basic/v1.1/report/content-report";

    public static final class Companion {
        private Companion() {
        }

        private final String getReportUrl() {
            return ReportApi.reportUrl;
        }

        @JvmStatic
        public final void report(@NotNull String content, int contentType, long groupId, long objectId, @NotNull String reason, long relatedId, int reportType, int reportedUserId, @NotNull String title, @NotNull ServiceCallBack<BooleanResult> callback) {
            UrlConfig urlConfig = UrlConfig.getInstance();
            String url = urlConfig.getWebUrlV6() + getReportUrl();
            // Only the token header is sent here; there is no businessType header as the reply
            // requests have.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("access_token", RemoteHelper.companion.getAccessToken());
            HashMap<String, Object> body = new HashMap<>();
            body.put("content", content);
            body.put("contentType", Integer.valueOf(contentType));
            body.put("groupId", Long.valueOf(groupId));
            body.put("objectId", Long.valueOf(objectId));
            body.put("reason", reason);
            body.put("relatedId", Long.valueOf(relatedId));
            body.put("reportType", Integer.valueOf(reportType));
            // reportedUserId and the two type fields are ints while groupId, objectId and
            // relatedId are longs. Each is boxed into its matching wrapper, so a change of
            // parameter type changes the body value's type too.
            body.put("reportedUserId", Integer.valueOf(reportedUserId));
            body.put("title", title);
            HttpHelper.getAsync(HttpRequestType.Post, url, "", headers, body, BooleanResult.class, callback);
        }
    }

    @NotNull
    public static final String getReportUrl() {
        return ReportApi.reportUrl;
    }

    /**
     * Static entry point that forwards all ten arguments unchanged to Companion.report.
     */
    @JvmStatic
    public static final void report(@NotNull String content, int contentType, long groupId, long objectId, @NotNull String reason, long relatedId, int reportType, int reportedUserId, @NotNull String title, @NotNull ServiceCallBack<BooleanResult> callback) {
        companion.report(content, contentType, groupId, objectId, reason, relatedId, reportType, reportedUserId, title, callback);
    }

    static {
        // Runs at class load after the field initializer; the value written last is what
        // getReportUrl and report read.
        reportUrl = "basic/v1.1/report/content-report";
        reportUrl = "basic/v1.1/report/content-report";
    }
}
