package app.core;

import android.content.Context;

/**
 * Where the discover home's cells lead: a content, a program list, a group, a teacher's page or a web page. The
 * home asks DiscoverServiceRegistry for it; without one a tap is only reported.
 */
public interface DiscoverNavigator {

    void openContent(Context context, String contentId);

    void openProgramList(Context context, long programListId);

    void openGroup(Context context, long groupId);

    void openTeacher(Context context, long teacherId);

    void openUrl(Context context, String url);
}
