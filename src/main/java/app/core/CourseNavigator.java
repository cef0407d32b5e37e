/*
 * Implements DurationTracker by opening activities: trackDuration starts CourseStudyActivity, and
 * the other three start CourseDetailActivity with the course id and, where given, a type or
 * session id.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.course.ui.CourseDetailActivity;
import com.quavivik.ralnotor.course.ui.CourseStudyActivity;

public class CourseNavigator implements DurationTracker {

    @Override
    public void trackStart(Context context, long courseId) {
        CourseDetailActivity.start(context, courseId);
    }

    @Override
    public void trackDurationWithCount(Context context, long courseId, int type) {
        // The type is an int and trackRange's sessionId is a long, so different start overloads
        // are chosen.
        CourseDetailActivity.start(context, courseId, type);

    }

    @Override
    public void trackDuration(Context context, long courseId) {
        CourseStudyActivity.start(context, courseId);
    }

    @Override
    public void trackRange(Context context, long courseId, long sessionId) {
        CourseDetailActivity.start(context, courseId, sessionId);
    }


}
