package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;

/**
 * The course module's CourseRouter: the courses to choose from are on the main screen's discover tab.
 */
public class CourseRouterImpl implements CourseRouter {

    @Override
    public void openCourses(Activity activity) {
        PageNavigator.openIndex(activity, IndexActivity.TAB_DISCOVER);
    }
}
