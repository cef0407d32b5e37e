/*
 * Keeps a stack of visited stories for the current lesson, with the last entry as the story now
 * shown. setLesson has to come first: it stores the lesson, clears the stack and pushes the
 * lesson's start story. The primary-resource and page lookups dereference that lesson. pushStory
 * saves the current page index and playback position into the outgoing top entry before adding the
 * new one, so the entry left underneath records where the user was.
 */
package app.core;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.PrimaryResController;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

public class StoryHistoryManager {

    private static StoryHistoryManager instance = null;

    private String currentStoryId;
    private LessonInfo lesson;
    private List<StoryHistory> history = new ArrayList<>();

    public static StoryHistoryManager getInstance() {
        if (instance == null) {
            instance = new StoryHistoryManager();
        }

        return instance;
    }

    private StoryHistoryManager() {

    }

    public void setLesson(LessonInfo lessonInfo) {
        if (history == null) {
            history = new ArrayList<>();
        }
        lesson = lessonInfo;
        // Throws if lessonInfo is null, because getStartStoryId is called on it directly.
        currentStoryId = lesson.getStartStoryId();
        history.clear();

        // The start story enters at page 0 and time 0. The stack was just cleared, so no earlier
        // entry gets updated.
        pushStory(currentStoryId, 0, 0);
    }

    public List<PrimaryRes> getCurrentPrimaryList() {
        StoryHistory storyHistory = getCurrentHistory();
        if (null != storyHistory) {
            String storyId = storyHistory.storyId;
            // Returns null when the lesson has no story map or no entry for the top story id.
            if (lesson.getStoryInfoMap() != null && lesson.getStoryInfoMap().get(storyId) != null) {
                return lesson.getStoryInfoMap().get(storyId).getPrimaryList();
            }
        }

        return null;
    }

    public boolean hasVisibleControllers() {
        List<PrimaryRes> primaryList = getCurrentPrimaryList();

        if (primaryList != null && primaryList.size() > 0) {
            for (PrimaryRes primary : primaryList) {
                List<PrimaryResController> controllers = primary.getControllerList();
                if (controllers != null && controllers.size() > 0) {

                    for (int i = 0; i < controllers.size(); i++) {
                        PrimaryResController controller = controllers.get(i);
                        // Returns true on the first controller that is visible and not fullscreen.
                        // Fullscreen controllers never count.
                        if (controller.getVisible() && !controller.getFullscreen()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public List<PageInfo> getCurrentPageList() {
        StoryHistory storyHistory = getCurrentHistory();
        if (null != storyHistory) {
            String storyId = storyHistory.storyId;
            if (lesson.getStoryInfoMap() != null && lesson.getStoryInfoMap().get(storyId) != null) {
                return lesson.getStoryInfoMap().get(storyId).getPageList();
            }
        }

        return null;
    }

    public StoryHistory getCurrentHistory() {
        if (getHistorySize() > 0) {
            // The last element is the top of the stack, that is, the current story.
            return history.get(history.size() - 1);
        }

        return null;
    }

    /**
     * Copies the entries into the internal list, so later changes to the list passed in do not
     * affect the stack. A null argument throws.
     */
    public void setHistory(List<StoryHistory> his) {
        history.clear();
        history.addAll(his);
    }

    /**
     * Refreshes the top entry's page index first, then returns the live internal list, not a copy.
     */
    public List<StoryHistory> getHistory() {
        StoryHistory cur = getCurrentHistory();

        if (cur != null) {
            cur.pageIndex = PlayerBusiness.getInstance().getPageIndex();
        }

        return history;
    }

    public int getHistorySize() {
        if (history != null) {
            return history.size();
        }

        return 0;
    }

    public void pushStory(String id, int pageIndex, long time) {
        StoryHistory s = getCurrentHistory();

        if (s != null) {
            s.pageIndex = PlayerBusiness.getInstance().getPageIndex();
            // Can store -1 when no player proxy is set.
            s.time = PlayerController.getInstance().getPosition();
        }

        StoryHistory last = new StoryHistory(id, pageIndex, time);

        history.add(last);
    }

    /**
     * Does nothing on an empty stack.
     */
    public void popStory() {
        int size = getHistorySize();
        if (size > 0) {
            history.remove(size - 1);
        }
    }
}
