/*
 * Keeps a whiteboard cache in step with a remote channel during a session, so adds and undos work
 * both before and after the server answers. Adding stores a local element, pushes its local id
 * onto that page's tracker and sends it. The reply then either binds the element to a remote id
 * or, if it was undone in the meantime, deletes it remotely. Undo removes the newest pending local
 * id first, otherwise the highest recorded remote id on the page. Recorded remote ids are shared
 * across pages, while trackers are kept per page.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WhiteboardElementSync
{
    /**
     * Must be set before addPendingElement or a remote undo, because both call it without a null
     * check.
     */
    private ElementChannel channel;

    public void setChannel(ElementChannel channel)
    {
        this.channel = channel;
    }

    public interface ElementChannel
    {
        void sendAdd(int remotePage, int localId, String content, ElementUpdateListener listener);

        void sendDelete(int remotePage, int remoteId, ElementOperationCallback callback);
    }

    public interface ElementUpdateListener
    {
        void onRemoteUpdate(int remotePage, int remoteId);

        void onRemoteDelete(int remotePage, int remoteId);
    }

    public interface ElementOperationCallback
    {
        void onElementDeleted(int page, int remoteId);

        void onElementMoved(int pag, int remoteId);
    }

    /**
     * Remote ids acknowledged by the server or passed to addRemoteIds, for all pages together;
     * being a set, repeats collapse.
     */
    private Set<Integer> ids = new HashSet<>();
    private Map<Integer, ElementIdTracker> trackers = new ConcurrentHashMap<>();
    private WBCacheVo cacheVo;

    public void setCacheVo(WBCacheVo vo)
    {
        this.cacheVo = vo;
    }

    boolean inSession = false;

    public boolean isInSession()
    {
        return inSession;
    }

    /**
     * A second call while already in session only logs a warning, and the session stays active.
     */
    public void beginSession()
    {
        if (isInSession())
        {
            Logger.warn("当前正处于会话中...");
        }
        inSession = true;
    }

    public void endSession()
    {
        inSession = false;
        ids.clear();
        clearTrackers();
    }

    public void clearTrackers()
    {
        trackers.clear();
    }

    /**
     * The remote id set is shared by all pages, so this can be true for a page with no recorded
     * remote elements; undoElement then finds nothing and does nothing.
     */
    public boolean canRemoveElement(int page)
    {
        return isInSession() && (!trackerFor(page).hasNoIds() ||
                (ids.size() != 0));
    }

    // Removes a still pending local element first, otherwise the newest confirmed remote one.
    public void undoElement(final int page)
    {
        if (!canRemoveElement(page))
        {
            return;
        }

        ElementIdTracker tracker = trackerFor(page);
        // Pending ids are undone first: the element is dropped from the cache and its local id is
        // marked, so the later server reply deletes the remote copy instead of binding it.
        if (!tracker.hasNoIds())
        {
            int localId = tracker.peekId();

            cacheVo.deleteLocalElement(page, localId);

            tracker.popId();
            tracker.addConfirmed(localId);

            return;
        }

        // Returns -1 when no value in the page's id map is a recorded remote id, and the undo then
        // does nothing.
        int latestId = findLatestId(page);
        if (latestId != -1)
        {
            final int localId = cacheVo.getLocalId(page, latestId);

            cacheVo.deleteLocalElement(page, localId);
            tracker.addConfirmed(localId);

            // Once the server reports the removal, the callback repeats the local delete and mark
            // for the page it is given.
            channel.sendDelete(page, latestId, new ElementOperationCallback()
            {
                @Override
                public void onElementDeleted(int page, int remoteId)
                {
                    cacheVo.deleteLocalElement(page, localId);
                    trackerFor(page).addConfirmed(localId);
                }

                @Override
                public void onElementMoved(int pag, int remoteId)
                {
                }
            });
        }
    }

    public void addPendingElement(final int remotePage, final String content)
    {
        // The cache issues the local id, and the id is pushed before sending so that an undo
        // issued before the reply can find it.
        final int localId = cacheVo.addLocalElement(remotePage, content);
        trackerFor(remotePage).pushId(localId);

        channel.sendAdd(remotePage, localId, content, new ElementUpdateListener()
        {
            @Override
            public void onRemoteUpdate(int remotePage, int remoteId)
            {
                // True only if undoElement marked this local id while the add was in flight.
                if (trackerFor(remotePage).isConfirmed(localId))
                {
                    //已撤销，直接删除
                    cacheVo.deleteLocalElement(remotePage, localId);

                    channel.sendDelete(remotePage, remoteId, new ElementOperationCallback()
                    {
                        @Override
                        public void onElementDeleted(int page, int remoteId)
                        {

                        }

                        @Override
                        public void onElementMoved(int pag, int remoteId)
                        {

                        }
                    });
                } else
                {
                    // Binds the local element to its remote id, records that id for later undos
                    // and takes it off the pending list.
                    cacheVo.updateLocalElement(remotePage, localId, remoteId);

                    addId(remoteId);

                    trackerFor(remotePage).removeId(localId);
                }
            }

            @Override
            public void onRemoteDelete(int remotePage, int remoteId)
            {
            }
        });
    }

    public void updateElement(int remotePage, int remoteId, String content)
    {
        // getLocalId gives -1 for an unknown remote id, so a new element is added; otherwise the
        // existing content map entry is overwritten.
        int localId = cacheVo.getLocalId(remotePage, remoteId);
        if (localId == -1)
        {
            cacheVo.addElement(remotePage, remoteId, content);
        } else
        {
            cacheVo.getContentMap(remotePage).put(localId, content);
        }
    }

    public void removeElement(int remotePage, int remoteId)
    {
        int localId = cacheVo.getLocalId(remotePage, remoteId);
        if (localId != -1)
        {
            cacheVo.deleteElement(remotePage, remoteId);
        }
    }

    public void clearPage(final int remotePage)
    {
        // Resets the page's pending and marked ids but leaves its remote ids in the shared set.
        cacheVo.clearElements(remotePage);

        trackerFor(remotePage).reset();
    }

    public void addRemoteIds(List<Integer> ids)
    {
        if (ids != null)
        {
            for (int remoteId : ids)
            {
                addId(remoteId);
            }
        }
    }

    /**
     * Keeps the largest value in the page's id map that is also in the remote id set; for example,
     * values 3, 7 and 9 with only 3 and 7 recorded give 7.
     */
    private int findLatestId(int page)
    {
        int last = -1;
        for (int localId : cacheVo.getLocalElementIdMap(page).values())
        {
            if (containsId(localId) && localId > last)
            {
                last = localId;
            }
        }
        return last;
    }

    private boolean containsId(int remoteId)
    {
        return ids.contains(remoteId);
    }

    private void addId(int remoteId)
    {
        ids.add(remoteId);
    }

    private ElementIdTracker trackerFor(int remotePage)
    {
        ElementIdTracker tracker = trackers.get(remotePage);
        if (tracker == null)
        {
            tracker = new ElementIdTracker();
            trackers.put(remotePage, tracker);
        }
        return tracker;
    }

    /**
     * Holds a page's pending local ids in send order, which undo uses as a stack, plus a set of
     * local ids that have been undone.
     */
    public class ElementIdTracker
    {
        private List<Integer> ids = new LinkedList<>();
        private Set<Integer> confirmedIds = new HashSet<>();

        public void reset()
        {
            ids.clear();
            confirmedIds.clear();
        }

        public boolean hasNoIds()
        {
            return ids.size() == 0;
        }

        public boolean containsId(int remotePage)
        {
            boolean contains = false;
            for (int i : ids)
            {
                if (i == remotePage)
                {
                    contains = true;
                }
            }
            return contains;
        }

        /**
         * The list holds Integer, so remove(int) removes by position; removeFirstMatch finds the
         * index first and removes only the first equal entry.
         */
        public void removeId(int localId)
        {
            removeFirstMatch(ids, localId);
        }

        public void popId()
        {
            // Like peekId, this throws on an empty list, so callers check hasNoIds first.
            ids.remove(ids.size() - 1);
        }

        public int peekId()
        {
            return ids.get(ids.size() - 1);
        }

        public void pushId(int remoteId)
        {
            ids.add(remoteId);
        }

        public void addConfirmed(int remoteId)
        {
            confirmedIds.add(remoteId);
        }

        public void removeConfirmed(int remoteId)
        {
            confirmedIds.remove(remoteId);
        }

        public boolean isConfirmed(int remoteId)
        {
            return confirmedIds.contains(remoteId);
        }

        private void removeFirstMatch(List<Integer> ids, int match)
        {
            int index = -1;
            for (int i = 0; i < ids.size(); i++)
            {
                if (match == ids.get(i))
                {
                    index = i;
                    break;
                }
            }
            if (index != -1)
            {
                ids.remove(index);
            }
        }
    }
}
