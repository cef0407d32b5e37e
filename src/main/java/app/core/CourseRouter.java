package app.core;

import android.app.Activity;

/**
 * Opens the course listings, as the empty micro-lesson subscription page's button asks. A module that shows the
 * courses registers its router under this type in ServiceRegistry.
 */
public interface CourseRouter {

    /** Shows the courses to choose from. */
    void openCourses(Activity activity);
}
