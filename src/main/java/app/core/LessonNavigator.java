package app.core;

import android.app.Activity;
import android.content.Context;

/**
 * openLesson and openPlayer need an Activity, and the rest start from a Context and id. The
 * WithFlag and WithPosition forms add arguments to the plain ones.
 */
public interface LessonNavigator {
    void openLesson(Activity activity, int first, int second, Object extra);

    void openCourse(Context context, long id);

    void openPlayer(Activity activity, long id, int first, int second, int third, boolean flag);

    void openDetail(Context context, long id);

    void openDetailWithFlag(Context context, long id, boolean flag);

    void openChat(Context context, long id);

    void openChatWithPosition(Context context, long id, int first, int second);

    void openProfile(Context context, long id);

    void openGroup(Context context, long id);

    void openGroupWithFlag(Context context, long id, boolean flag);

    /**
     * Enters the group's live class through the live engine's loading (LiveEngineManager.startLive,
     * LoadEngineActivity), which opens the group as openGroup does once its checks pass.
     */
    void enterLive(Context context, long id);

    void enterLiveDirectly(Context context, long id, boolean flag);
}
