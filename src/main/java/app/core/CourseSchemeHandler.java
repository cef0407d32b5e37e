/*
 * Registers two scheme handlers keyed by page path. Each reads the courseId query parameter,
 * strips slashes, parses it as a long, and for a positive id asks the DurationTracker from
 * ServiceRegistry to open the page. A missing or non-numeric id shows a toast and returns false.
 * Otherwise the handler returns true, even when the id is not positive or no tracker is
 * registered.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.course.R;

import java.util.Arrays;
import java.util.List;

public class CourseSchemeHandler extends SchemeModule2 {

    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(new SchemeHandlerEntry(CourseUrlKeys.COURSE_DETAIL_PAGE, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean newTask) {
                String courseId = uri.getQueryParameter(CourseUrlKeys.COURSE_ID_PARAM);
                String openType = uri.getQueryParameter(CourseUrlKeys.OPEN_TYPE_KEY);
                if (!TextUtils.isEmpty(courseId)){
                    // Removes every slash, so a value such as "123/" parses as 123.
                    courseId = courseId.replace("/","");
                }
                // Also catches a value made only of slashes, such as "/", which becomes empty
                // after stripping.
                if (TextUtils.isEmpty(courseId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }else {
                    // 判断打开课程类型
                    try {
                        long id = Long.parseLong(courseId);
                        // A zero or negative id opens nothing but still returns true.
                        if (id > 0){
                            DurationTracker navigator = ServiceRegistry.getInstance()
                                    .get(DurationTracker.class);
                            if(navigator != null){
                                // A present but non-numeric open_type such as "abc" throws here
                                // and lands in the catch below, so the handler shows the toast and
                                // returns false even though the course id was valid.
                                if (!TextUtils.isEmpty(openType)) {
                                    navigator.trackDurationWithCount(context, id, Integer.parseInt(openType));
                                } else {
                                    navigator.trackStart(context, id);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }), new SchemeHandlerEntry(CourseUrlKeys.COURSE_STUDY_PAGE, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean newTask) {
                String courseId = uri.getQueryParameter(CourseUrlKeys.COURSE_ID_PARAM);
                if (!TextUtils.isEmpty(courseId)){
                    courseId = courseId.replace("/","");
                }
                if (TextUtils.isEmpty(courseId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }else {
                    try {
                        long id = Long.parseLong(courseId);
                        // The study-page handler ignores open_type and always opens through
                        // trackDuration.
                        if (id > 0){
                            DurationTracker navigator = ServiceRegistry.getInstance()
                                    .get(DurationTracker.class);
                            if(navigator != null){
                                navigator.trackDuration(context, id);
                            }
                        }
                    } catch (NumberFormatException e) {
                        ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }));
    }
}
