/*
 * Reads the countdown map of CourseRatingManager. Rating is allowed only when s parses to a course
 * id whose stored value is 0 or less.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.course.R;

import java.util.Map;

/**
 * 评分前的倒计时检查器,倒计时未结束时给出提示并返回 false.
 */
public class RatingPermissionChecker implements ActionHandler {
    @Override
    public boolean handle(Context context, int type, String s) {
        Map<Long, Integer> timeDownMap = CourseRatingManager.getInstance().getTimeDownMap();
        try{
            long courseId = Long.valueOf(s);
            Integer downTime = timeDownMap.get(courseId);
            // A course that was never started has no entry and falls to the hint.
            if (downTime != null && downTime <= 0){
                return true;
            } else {
                // Example: 180 seconds gives 3 minutes. Anything under 60 gives 0, which is shown
                // as 3.
                int min = CourseRatingManager.getInstance().getDefaultCountDown() / 60;
                min = min <= 0 ? 3 : min;
                ToastUtils.show(context, context.getString(R.string.cc_course_rating_tips, min));
            }
        }catch (NumberFormatException e){
            // A non-numeric s is only logged and returns false, with no toast.
            Logger.e(e.getMessage());
        }
        return false;
    }
}
