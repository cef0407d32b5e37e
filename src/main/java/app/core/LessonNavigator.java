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
     * Enters the group's live class, opening the group as openGroup does. The live engine's loading
     * (LiveEngineManager.startLive, LoadEngineActivity) is its host's way in: its login step asks the app's account
     * module for a login page without a context, which opens none, so the loading would never end here.
     */
    void enterLive(Context context, long id);

    void enterLiveDirectly(Context context, long id, boolean flag);
}
