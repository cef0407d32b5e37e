/*
 * Supplies three URI scheme handlers. The weike handler opens a course page from its courseId
 * query, weike_card opens a lesson from lessonId, and weike_create_list opens the home list. The
 * two id handlers follow the same path: read the query value, strip slashes, and reject empty or
 * non-numeric input with a toast and false. Otherwise they look up PageNavigator in
 * ServiceRegistry and call it. A missing navigator is skipped silently, yet the link still counts
 * as handled.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.weike.R;

import java.util.Arrays;
import java.util.List;

public class WeikeSchemeProvider extends SchemeModule2 {
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        SchemeHandlerEntry weikeScheme = new SchemeHandlerEntry(WeikeSchemeConstants.schemeWeike, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean bLaunchAction) {
                String courseId = uri.getQueryParameter(WeikeSchemeConstants.keyCourseId);

                if (!TextUtils.isEmpty(courseId)) {
                    // Every slash is removed, not just a trailing one, so both "12/" and "1/2"
                    // become "12" and parse to 12.
                    courseId = courseId.replace("/", "");
                }

                // Checked again after stripping, because a value made only of slashes becomes
                // empty at this point.
                if (TextUtils.isEmpty(courseId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }

                try {
                    // Non-numeric text, or a number beyond the long range, throws
                    // NumberFormatException and lands in the catch below.
                    long id = Long.parseLong(courseId);
                    PageNavigator weikeNavigator = ServiceRegistry.getInstance().get(PageNavigator.class);
                    if (weikeNavigator != null) {
                        weikeNavigator.closePage(context, id);
                    }
                    // Returns true even when no navigator is registered, so the caller treats the
                    // link as handled.
                    return true;
                } catch (NumberFormatException e) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return false;
            }
        });

        SchemeHandlerEntry weikeCardScheme = new SchemeHandlerEntry(WeikeSchemeConstants.schemeWeikeCard, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean bLaunchAction) {
                // Same steps as the weike handler, but applied to lessonId and ending in openPage.
                String lessonId = uri.getQueryParameter(WeikeSchemeConstants.keyLessonId);
                if (!TextUtils.isEmpty(lessonId)) {
                    lessonId = lessonId.replace("/", "");
                }

                if (TextUtils.isEmpty(lessonId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }

                try {
                    long id = Long.parseLong(lessonId);
                    PageNavigator weikeNavigator = ServiceRegistry.getInstance().get(PageNavigator.class);
                    if (weikeNavigator != null) {
                        weikeNavigator.openPage(context, id);
                    }
                    return true;
                } catch (NumberFormatException e) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return false;
            }
        });

        SchemeHandlerEntry weikeCreateListScheme = new SchemeHandlerEntry(WeikeSchemeConstants.schemeCreateList, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean bLaunchAction) {

                PageNavigator weikeNavigator = ServiceRegistry.getInstance().get(PageNavigator.class);
                if (weikeNavigator != null) {
                    weikeNavigator.openHome(context);
                }
                // Reads no parameters from the uri and never returns false.
                return true;
            }
        });

        // The list is fixed-size, because Arrays.asList does not support add or remove.
        return Arrays.asList(weikeScheme, weikeCardScheme, weikeCreateListScheme);
    }
}
