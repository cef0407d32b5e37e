/*
 * Maps the three PageNavigator calls onto activity launches. openHome starts MyWeikeListActivity,
 * closePage starts WeikeInfoForStudentActivity with a course id, and openPage starts
 * WeiKeStudyCardActivity with a lesson id.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.weike.ui.MyWeikeListActivity;
import com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity;
import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

public class WeikeNavigatorImpl implements PageNavigator {

    @Override
    public void openHome(Context context) {
        MyWeikeListActivity.start(context);
    }

    @Override
    public void closePage(Context context, long courseId) {
        // The weike scheme handler in WeikeSchemeProvider arrives here with its parsed courseId.
        WeikeInfoForStudentActivity.start(context, courseId);
    }

    @Override
    public void openPage(Context context, long lessonId) {
        WeiKeStudyCardActivity.start(context, lessonId);
    }

}
