/*
 * Keeps the on-screen order of open live content and the views bound to each item. Portrait mode
 * uses cacheList, an ordered list whose head is the main display. Landscape mode uses slotList,
 * slots padded with nulls whose head is the big view, and onOrientationChanged moves the entries
 * from one list to the other. The courseware types (relay_video, desktop, file, ppt, white_board)
 * are all merged into one ContentQueue, currentContent, instead of each taking a position.
 * openContent, closeContent and switchContent reorder the active list under the cacheList lock,
 * then post a ContentEvent outside it, while views are looked up by a "userId|type" key in viewMap
 * under a separate lock.
 */
package app.core;

import android.util.Log;
import android.view.View;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ContentPresenter extends DefaultViewBridge
{
    final String TAG="c.h.c.ContentPresenter";
    /**
     * Portrait order: index 0 is the main display and the rest follow. The list is emptied when
     * switching to landscape. It is also the monitor that guards both lists, currentContent and
     * isLandscape.
     */
    private final LinkedList<ContentQueue> cacheList = new LinkedList<>();
    /**
     * Landscape slots: index 0 is the big view, and a null entry marks an empty slot that a new
     * video or a displaced head can fill. The list is emptied when switching to portrait.
     */
    private final LinkedList<ContentQueue> slotList = new LinkedList<>();
    /**
     * Bound views keyed by buildKey(userId, type), guarded by its own monitor rather than by
     * cacheList.
     */
    private final Map<String, View> viewMap = new HashMap<>();

    /**
     * The one queue holding every open courseware item; later courseware opens are merged into it
     * with insertSorted rather than taking a new position. It is null while no courseware is open.
     */
    private ContentQueue currentContent;
    /**
     * Selects whether cacheList or slotList is the live layout; only onOrientationChanged changes
     * it.
     */
    private boolean isLandscape = false;

    public static final int INVALID_INDEX = -1;
    public static final String SEPARATOR = "|";

    /**
     * Moves entries between the two lists only when the orientation actually changes, but always
     * posts a refresh afterwards, outside the lock.
     */
    public void onOrientationChanged(boolean isLandscape)
    {
        synchronized (cacheList)
        {
            Logger.debug(TAG,"orientationChange : isLandscape:" + isLandscape );

            if (this.isLandscape != isLandscape)
            {
                this.isLandscape = isLandscape;

                if (!this.isLandscape)
                {
                    cacheList.clear();

                    // pollFirst also returns null when the head slot holds an empty placeholder,
                    // and in that case none of the other slots is carried into cacheList.
                    ContentQueue first = slotList.pollFirst();
                    if (first != null)
                    {
                        // Example: slots [C, S1, T, null] give [T, S1] here, because teacher
                        // videos jump to the front and nulls are dropped, and adding C at the head
                        // then yields [C, T, S1]. With several teacher videos, later ones end up
                        // ahead of earlier ones.
                        for (ContentQueue queue : slotList)
                        {
                            if (queue != null)
                            {
                                ContentInfo info = queue.peek();
                                if (info != null && info.type == ContentInfo.Type.video_teacher)
                                {
                                    cacheList.addFirst(queue);
                                }
                                else
                                {
                                    cacheList.addLast(queue);
                                }
                            }
                        }
                        cacheList.addFirst(first);
                    }
                    slotList.clear();
                }
                else
                {
                    slotList.clear();

                    for (ContentQueue queue : cacheList)
                    {
                        if (queue != null)
                        {
                            slotList.addLast(queue);
                        }
                        else
                        {
                            Log.e(TAG, "check content data !!! as cache list has empty element!!!");
                        }
                    }

                    // 横屏时补足 3 个位置
                    int emptyCount = 3 - slotList.size();
                    // With more than three cache entries emptyCount is negative, the loop does not
                    // run and every entry is kept as a slot; with one entry, two null slots are
                    // appended.
                    for (int i = 0; i < emptyCount; i++)
                    {
                        slotList.addLast(null);
                    }

                    cacheList.clear();
                }
            }
        }
        refreshContent();
    }

    /**
     * Adds info to the live layout, then posts a ContentEvent with code 1 outside the lock. A type
     * not listed in a switch leaves both lists unchanged.
     */
    public void openContent(ContentInfo info)
    {
        synchronized (cacheList)
        {
            Logger.debug(TAG,"openContent" + info.type + "; userId: " + info.userID );

            // Used only when the info gets its own position; merged courseware never uses it.
            ContentQueue added = new ContentQueue(info);

            if (!isLandscape)
            {
                switch (info.type)
                {
                    case relay_video:
                    case desktop:
                    case file:
                    case ppt:
                    case white_board:
                        if (currentContent == null)
                        {
                            currentContent = added;
                            cacheList.addFirst(currentContent);
                        }
                        else
                        {
                            currentContent.insertSorted(info);
                        }
                        break;
                    case video_teacher:

                        // The old head stays first and the teacher goes second. Example: [C, S]
                        // becomes [C, T, S]; on an empty list the teacher simply becomes the head.
                        ContentQueue last = cacheList.pollFirst();
                        cacheList.addFirst(added);

                        // 原来的第一个内容保持在首位，新讲师视频放在第二位
                        if (last != null)
                        {
                            cacheList.addFirst(last);
                        }
                        break;
                    case video_student:

                        cacheList.addLast(added);
                        break;
                }
            }
            else
            {
                switch (info.type)
                {
                    case relay_video:
                    case desktop:
                    case file:
                    case ppt:
                    case white_board:

                        if (currentContent == null)
                        {
                            currentContent = added;
                            // The current head is displaced into the first empty slot, or appended
                            // when there is none, and the new courseware takes the head. Example:
                            // [T, S, null] becomes [C, S, T].
                            ContentQueue first = slotList.pollFirst();
                            // A null head needs no new place; the loop may still write that null
                            // over an empty slot, which changes nothing.
                            boolean placed = first == null;

                            ListIterator<ContentQueue> iterator = slotList.listIterator();
                            while (iterator.hasNext())
                            {
                                ContentQueue next = iterator.next();
                                if (next == null)
                                {
                                    iterator.set(first);
                                    placed = true;
                                    break;
                                }
                            }
                            if (!placed)
                            {
                                slotList.addLast(first);
                            }

                            slotList.addFirst(currentContent);
                        }
                        else
                        {
                            currentContent.insertSorted(info);
                        }
                        break;
                    case video_teacher:
                    case video_student:

                        // The first empty slot is filled; with none left, the video goes after the
                        // last slot.
                        boolean filled = false;
                        // An empty head slot counts as well, so a video can land in the big view.
                        ListIterator<ContentQueue> iterator = slotList.listIterator();
                        while (iterator.hasNext())
                        {
                            ContentQueue next = iterator.next();
                            if (next == null)
                            {
                                iterator.set(added);
                                filled = true;
                                break;
                            }
                        }
                        if (!filled)
                        {
                            slotList.addLast(added);
                        }
                        break;
                }
            }

            Logger.debug(TAG, cacheList.toString());
        }
        register(new ContentEvent(1, info));
    }

    /**
     * Removes info from the live layout, then posts a ContentEvent with code 2 outside the lock.
     */
    public void closeContent(ContentInfo info)
    {
        synchronized (cacheList)
        {
            Logger.debug(TAG,"closeContent type:" + info.type + "; userId: " + info.userID );

            // Serves only as the argument to cacheList.remove, so that removal relies on
            // ContentQueue.equals matching a fresh queue built from the same info.
            ContentQueue closed = new ContentQueue(info);

            if (!isLandscape)
            {
                switch (info.type)
                {
                    case relay_video:
                    case desktop:
                    case file:
                    case ppt:
                    case white_board:

                        if (currentContent != null)
                        {
                            // The queue is dropped from cacheList only when its last item is
                            // removed; while items remain it keeps its position.
                            currentContent.remove(info);

                            if (currentContent.peek() == null)
                            {
                                cacheList.remove(currentContent);
                                currentContent = null;
                            }
                        }
                        break;
                    case video_teacher:
                    case video_student:

                        // A null head means cacheList is empty, so there is nothing to close.
                        ContentQueue first = cacheList.peekFirst();
                        if (first != null)
                        {

                            // 关闭的视频在第一个位置并且不是当前课件时，把当前课件放回第一个位置
                            if (info.equals(first.peek()))
                            {
                                if (currentContent != null && !first.equals(currentContent)) {
                                    cacheList.remove(currentContent);
                                    cacheList.addFirst(currentContent);
                                }
                            }
                            cacheList.remove(closed);
                        }
                        else
                        {
                            Log.e(TAG, "check content data !!! as close content not in cache list!!!");
                        }

                        break;
                }
            }
            else
            {
                // In landscape a close is processed only while the head slot holds content;
                // otherwise only an error is logged and the slots stay unchanged.
                ContentQueue first = slotList.peekFirst();
                if (first != null && first.peek() != null)
                {
                    // True when the closed item is what the big view currently shows.
                    boolean removeCurrent = first.peek().equals(info);
                    boolean coursewareRemains = false;

                    switch (info.type)
                    {

                        case relay_video:
                        case desktop:
                        case file:
                        case ppt:
                        case white_board:

                            if (currentContent != null)
                            {
                                currentContent.remove(info);

                                // The emptied courseware queue stays in its slot; the code below
                                // clears it, either as the head or through its null peek.
                                if (currentContent.peek() == null)
                                {
                                    currentContent = null;
                                }
                                else
                                {
                                    // 课件仍有内容时不调整位置
                                    coursewareRemains = true;
                                }
                            }
                            else
                            {
                                Log.e(TAG, "check content data !!! as close content not in cache list!!!");
                            }
                            break;
                    }

                    // The big view is cleared and refilled from the other slots. The candidate
                    // with the lowest type ordinal wins, and a tie goes to the later slot because
                    // of <=. The scan stops after checking currentContent's slot, so slots after
                    // the courseware are never considered, and with no candidate the head stays
                    // empty.
                    if (removeCurrent && !coursewareRemains)
                    {
                        int bestIndex = -1;
                        // Starting at video_student means only entries whose type ordinal is at
                        // most video_student's can be chosen.
                        ContentInfo.Type bestType = ContentInfo.Type.video_student;

                        ListIterator<ContentQueue> iterator = slotList.listIterator();
                        while (iterator.hasNext())
                        {
                            // hasPrevious is false only on the first step, which visits the head
                            // slot.
                            if (!iterator.hasPrevious())
                            {
                                // 清空第一个位置（大画面）
                                iterator.next();
                                iterator.set(null);
                            }
                            else
                            {
                                ContentQueue next = iterator.next();
                                if (next == null)
                                {
                                    continue;
                                }
                                ContentInfo content = next.peek();
                                if (content != null)
                                {
                                    if (content.type.ordinal() <= bestType.ordinal())
                                    {
                                        bestType = content.type;
                                        bestIndex = iterator.previousIndex();
                                    }
                                }
                                else
                                {
                                    Log.e(TAG, "check content data !!! as has empty content warp!!!");
                                }

                                if (next.equals(currentContent))
                                {
                                    // 遇到当前课件时结束查找
                                    break;
                                }
                            }
                        }

                        // bestIndex is at least 1 here because the head is never a candidate; the
                        // winner's slot becomes empty and the winner takes the head.
                        if (bestIndex > -1)
                        {
                            iterator = slotList.listIterator(bestIndex);
                            ContentQueue best = iterator.next();
                            iterator.set(null);

                            iterator = slotList.listIterator();
                            iterator.next();
                            iterator.set(best);
                        }

                    }
                    else if (!coursewareRemains)
                    {
                        // A close away from the head empties the first slot that either holds an
                        // emptied queue (null peek) or shows the closed item, and that slot stays
                        // in place as a null placeholder.
                        ListIterator<ContentQueue> iterator = slotList.listIterator();
                        while (iterator.hasNext())
                        {
                            ContentQueue next = iterator.next();
                            if (next != null)
                            {
                                if (next.peek() == null)
                                {
                                    iterator.set(null);
                                    break;
                                }

                                if (info.equals(next.peek()))
                                {
                                    iterator.set(null);
                                    break;
                                }
                            }
                        }
                    }
                }
                else
                {
                    Log.e(TAG, "check content data !!! as close content not in cache list!!!");
                }
            }

            Logger.debug(TAG, cacheList.toString());
        }
        register(new ContentEvent(2, info));
    }

    /**
     * Returns true when a view is already bound for this user and type; courseware types never
     * count, because getView returns null for them.
     */
    public boolean isDuplicated(int userId, ContentInfo.Type type)
    {
        View found = getView(userId, type);
        if (found == null)
        {
            return false;
        }

        Logger.info("detect duplicated userId:" + userId + "; type:" + type);
        return true;
    }

    /**
     * The key is set as the view's tag so the view can be traced back to its user and type through
     * splitKey. A null view is stored too, and getView then returns null as if nothing were bound.
     * Binding the same key again replaces the earlier view.
     */
    public void bindView(int userId, ContentInfo.Type type, View view)
    {
        synchronized(viewMap)
        {
            String key = buildKey(userId, type);
            if (view != null)
                view.setTag(key);
            viewMap.put(key, view);
        }
    }

    public void unbindView(int userId, ContentInfo.Type type)
    {
        synchronized (viewMap)
        {
            viewMap.remove(buildKey(userId, type));
        }
    }

    /**
     * Courseware types never map to a view, whatever is stored; the check goes through a throwaway
     * ContentInfo built from type and userId.
     */
    public View getView(int userId, ContentInfo.Type type)
    {
        ContentInfo info = new ContentInfo(type, userId);
        synchronized (viewMap)
        {
            return info.isCourse() ? null : viewMap.get(buildKey(userId, type));
        }
    }

    /**
     * The key is userId, then the separator, then the type's string form; user 42 gives "42|"
     * followed by the type.
     */
    public String buildKey(int userId, ContentInfo.Type type)
    {
        return String.format("%s%s%s", userId, SEPARATOR, type);
    }

    /**
     * The separator is escaped because split takes a regular expression and | is a regex operator.
     * Null keys and keys without the separator give null; "42|x" splits into ["42", "x"].
     */
    public String[] splitKey(String viewKey)
    {
        if (viewKey == null || !viewKey.contains(SEPARATOR))
            return null;
        return viewKey.split("\\" + SEPARATOR);
    }

    /**
     * The synchronized wrapper locks on itself, not on cacheList, so its calls are not serialized
     * with this class's synchronized blocks.
     */
    public List<ContentQueue> getCacheList()
    {
        return Collections.synchronizedList(cacheList);
    }

    /**
     * Returns the live list itself, null placeholders included, so callers see later changes.
     */
    public List<ContentQueue> getSlotList()
    {
        return slotList;
    }

    /**
     * Returns the head item of the merged courseware queue, or null when no courseware is open.
     */
    public ContentInfo getCurrentContent()
    {
        if (currentContent != null)
        {
            return currentContent.peek();
        }
        else
        {
            return null;
        }
    }

    /**
     * Brings the clicked content to the main position and posts a ContentEvent with code 3; each
     * early return skips the event.
     */
    public void switchContent(ContentInfo currentInfo)
    {
        synchronized(cacheList)
        {
            Logger.debug(TAG,"switchContent");

            if (currentInfo == null)
            {
                Log.e(TAG, "error!!! click content is null");
                return;
            }

            if (isLandscape)
            {
                // A null head, or a click on what is already the head, puts the head back and
                // stops.
                ContentQueue first = slotList.pollFirst();
                if (first == null || currentInfo.equals(first.peek()))
                {
                    Log.e(TAG, "check content data !!! as content list size < 2 or click content is empty!!!");
                    slotList.addFirst(first);
                    return;
                }

                ContentQueue matched = null;
                ListIterator<ContentQueue> it = slotList.listIterator();
                while (it.hasNext())
                {
                    ContentQueue next = it.next();
                    if (next != null && currentInfo.equals(next.peek()))
                    {
                        // The old head takes the clicked entry's slot. If the clicked content is
                        // not found, the old head is restored at index 0 unchanged.
                        it.set(first);
                        matched = next;
                        break;
                    }
                }

                slotList.addFirst(matched == null ? first : matched);

                // In landscape the event carries the content that left the head, or the unchanged
                // head when nothing matched, not the clicked content.
                currentInfo = first.peek();
            }
            else
            {
                if (cacheList.size() < 2)
                {
                    Log.e(TAG, "check content data !!! as content list size < 2 or click content is empty!!!");
                    return;
                }

                int currentIndex = -1;
                int lectureIndex = -1;
                int courseIndex = -1;

                ListIterator<ContentQueue> iterator = cacheList.listIterator();
                // The indices keep being overwritten until all three are found, so with several
                // teacher videos and no courseware, lectureIndex ends at the last teacher.
                while (iterator.hasNext() && (currentIndex == -1 || lectureIndex == -1 || courseIndex == -1))
                {
                    ContentQueue item = iterator.next();
                    ContentInfo matched = item.peek();
                    if (matched != null)
                    {
                        if (matched.equals(currentInfo))
                        {
                            currentIndex = iterator.previousIndex();
                        }

                        if (matched.type == ContentInfo.Type.video_teacher)
                        {
                            lectureIndex = iterator.previousIndex();
                        }

                        // Types whose ordinal is at most white_board's are treated as courseware
                        // here.
                        if (matched.type.ordinal() <= ContentInfo.Type.white_board.ordinal())
                        {
                            courseIndex = iterator.previousIndex();
                        }
                    }
                    else
                    {
                        Log.e(TAG, "check content data !!! as content is empty:" + item);
                    }
                }

                if (currentIndex != -1)
                {
                    // 当前点击的位置为 0 时，无需修改元素位置
                    if (currentIndex == 0)
                    {
                        Log.e(TAG, "check content data !!! as switch content is first!!!");
                        return;
                    }

                    // Example: in [T, S1, C], clicking C (currentIndex 2, equal to courseIndex)
                    // gives [C, T, S1]; the clicked entry is removed and reinserted at the head,
                    // shifting the others down by one.
                    if (lectureIndex == 0 && (courseIndex == -1 || currentIndex == courseIndex))
                    {
                        // 讲师视频在首位，点击的是课件（或没有课件）时，把点击的内容移到首位

                        iterator = cacheList.listIterator(currentIndex);
                        ContentQueue clicked = iterator.next();
                        iterator.previous();
                        iterator.remove();
                        cacheList.addFirst(clicked);
                    }
                    else
                    {
                        // In every other case the head and the clicked entry swap places. Example:
                        // in [C, T, S1], clicking S1 gives [S1, T, C].
                        ContentQueue first = cacheList.peekFirst();

                        iterator = cacheList.listIterator(currentIndex);
                        ContentQueue clicked = iterator.next();
                        iterator.previous();
                        iterator.set(first);

                        iterator = cacheList.listIterator();
                        iterator.next();
                        iterator.set(clicked);

                        // lectureIndex was recorded before the swap, which only touched index 0
                        // and currentIndex. This branch needs lectureIndex above 1 and different
                        // from currentIndex, so it still points at the teacher. Example: in [S1,
                        // S2, T], clicking S2 swaps to [S2, S1, T], then T moves to index 1,
                        // giving [S2, T, S1].
                        if (cacheList.size() > 2 &&
                                lectureIndex > 1 &&
                                currentIndex != lectureIndex &&
                                (courseIndex == -1 || currentIndex == courseIndex))
                        {
                            // 讲师视频在第二个位置之后时，把它移到第二个位置

                            iterator = cacheList.listIterator(lectureIndex);
                            ContentQueue lecture = iterator.next();
                            iterator.previous();
                            iterator.remove();

                            // add after one next() inserts at index 1, directly behind the new
                            // head.
                            iterator = cacheList.listIterator();
                            iterator.next();
                            iterator.add(lecture);
                        }
                    }
                }
                else
                {
                    Log.e(TAG, "check content data !!! as switch content is not in list!!!");
                }
            }
        }
        register(new ContentEvent(3, currentInfo));
    }

    /**
     * Posts code 3 with no content, the same code switchContent uses.
     */
    public void refreshContent()
    {
        Logger.debug(TAG, "refreshContent");
        register(new ContentEvent(3, null));
    }

    /**
     * Runs the superclass removal first, then wipes all layout and view state.
     */
    @Override
    public void remove(Object key)
    {
        super.remove(key);
        clearAll();
    }

    /**
     * Landscape slots are nulled rather than removed, so the slot count survives. The two locks
     * are taken one after the other and never nested.
     */
    public void clearAll()
    {
        synchronized (cacheList)
        {
            cacheList.clear();

            ListIterator<ContentQueue> iterator = slotList.listIterator();
            while (iterator.hasNext())
            {
                iterator.next();
                iterator.set(null);
            }

            if (currentContent != null)
            {
                currentContent.clear();
                currentContent = null;
            }
        }

        synchronized (viewMap)
        {
            viewMap.clear();
        }
    }

    /**
     * Toggles the microphone indicator on both the teacher and the student video view of the user.
     * Any view bound under those keys must be a VideoVoiceView or the cast fails. The map lock is
     * held only for the lookup, not for the UI call.
     */
    public void updateVoiceState(int userId, boolean visible)
    {
        View view;
        List<String> cards = new ArrayList<>();
        cards.add(buildKey(userId, ContentInfo.Type.video_teacher));
        cards.add(buildKey(userId, ContentInfo.Type.video_student));
        for (String key : cards)
        {
            synchronized (viewMap)
            {
                view = viewMap.get(key);
            }
            if (view != null)
            {
                ((VideoVoiceView) view).setMicVisible(visible);
            }
        }
    }

    /**
     * Reads the list of the current orientation; ppt and white_board entries alone do not count as
     * visible content.
     */
    public boolean hasVisibleContent()
    {
        synchronized(cacheList)
        {
            if (!isLandscape)
            {
                return containsActiveContent(null, cacheList);
            }

            return containsActiveContent(null, slotList);
        }
    }

    /**
     * Same check, limited to entries whose head item belongs to userId.
     */
    public boolean hasContentForUser(int userId)
    {
        synchronized(cacheList)
        {
            if (!isLandscape)
            {
                return containsActiveContent(userId, cacheList);
            }

            return containsActiveContent(userId, slotList);
        }
    }

    /**
     * Empty slots are skipped, and a null userId matches every user. Returns true at the first
     * entry whose head item is relay_video, desktop, file, or a teacher or student video.
     */
    private boolean containsActiveContent(Integer userId, LinkedList<ContentQueue> list)
    {
        for (ContentQueue item : list)
        {
            if (item == null || (userId != null && item.peek().userID != userId))
            {
                continue;
            }

            switch (item.peek().type)
            {
                case relay_video:
                case desktop:
                case file:
                case video_teacher:
                case video_student:
                    return true;
            }
        }

        return false;
    }
}
