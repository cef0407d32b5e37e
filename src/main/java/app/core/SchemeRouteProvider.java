/*
 * Registers three URI handlers, keyed by UriKeys constants. The two id-based handlers read a query
 * parameter and strip its slashes. If the id is missing, they show the scheme_parameter_lost toast
 * and return false. Otherwise they report to the AnalyticsTracker found in ServiceRegistry and
 * return true, whether or not a tracker is registered.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.content.R;

import java.util.Arrays;
import java.util.List;

public class SchemeRouteProvider extends SchemeModule2 {
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        // Arrays.asList returns a fixed-size list, so callers cannot add entries to it or remove
        // entries from it.
        return Arrays.asList(new SchemeHandlerEntry(UriKeys.PROGRAM_2, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean fromApp) {
                String videoId = uri.getQueryParameter(UriKeys.VIDEO_ID);
                String tab = uri.getQueryParameter("tab");
                if (!TextUtils.isEmpty(videoId)) {
                    // Slashes are removed before the emptiness check, so a value of "/" alone
                    // counts as missing, while "ab/12" becomes "ab12".
                    videoId = videoId.replace("/", "");
                }
                if (TextUtils.isEmpty(videoId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                if (analyticsTracker != null) {
                    // tab is null when the URI has no tab parameter, and it is passed on
                    // unchanged.
                    analyticsTracker.onTripleEvent(context, videoId, "", tab);
                    BIReportBuilder.create().initEvent(context, "undefined_contentId_verify_ContentSchemeDelegate").addParam("contentId", videoId).sendEvent();
                    return true;
                }
                return true;
            }
        }), new SchemeHandlerEntry(UriKeys.PROGRAMME, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean fromApp) {
                String programmeId = uri.getQueryParameter(UriKeys.PROGRAMME_ID);
                if (!TextUtils.isEmpty(programmeId)) {
                    programmeId = programmeId.replace("/", "");
                }
                if (TextUtils.isEmpty(programmeId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // id stays 0 when Long.valueOf throws, for example on "abc" or on a number beyond
                // the long range. Both cases are rejected just like an explicit "0"; negative ids
                // such as "-5" pass.
                long id = 0;
                try {
                    // For example, "12/3" becomes "123" after stripping and parses to 123.
                    id = Long.valueOf(programmeId).longValue();
                } catch (Exception e) {
                }
                if (id == 0) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                if (analyticsTracker != null) {
                    analyticsTracker.onDuration(context, id);
                    return true;
                }
                return true;
            }
        }), new SchemeHandlerEntry(UriKeys.WEIKE_SCB_UPDATE, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean fromApp) {
                // This event is sent before the tracker lookup, so it goes out even when no
                // AnalyticsTracker is registered. Its name has the same text as
                // TrackingKeys2.WEIKE_UPDATE_NOTICE.
                BIReportBuilder.create().initEvent(context, "Weikeupdate_notice").sendEvent();
                AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                if (analyticsTracker != null) {
                    analyticsTracker.onIntEvent(context, 2);
                    return true;
                }
                return true;
            }
        }));
    }
}
