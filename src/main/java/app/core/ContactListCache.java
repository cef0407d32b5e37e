/*
 * Keeps a process-wide view of buddy groups and their online counts. Statuses recorded by
 * moveContact override the status carried on each buddy. loadContacts reads groups from the draft
 * store, attaches each group's buddies and records their ids in a membership set. It then
 * refreshes statuses, sorts groups of more than one buddy and counts who is online before caching
 * the list. loadBlockedContacts recounts that cached list, loading it first if absent, and the
 * follow loaders wrap roster users into one group for the same counting step.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.FollowUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ContactListCache implements ContactService {

    /**
     * Monitor object used only to serialize the first creation of the singleton.
     */
    private static byte[] classLock = new byte[0];

    /**
     * Volatile so a thread reading a non-null reference outside the lock also sees a fully
     * constructed cache.
     */
    private static volatile ContactListCache instance = null;

    /**
     * Buddy id to latest status; an entry here wins over the status stored on the BuddyVo, and the
     * concurrent map needs no extra lock.
     */
    private final Map<Integer, Integer> onlineStatusMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Ids of every buddy found in any group during the last loadContacts, rebuilt each load and
     * read through hasContact, both under setLock.
     */
    private final Set<Integer> instanceLock = new HashSet<Integer>();

    /**
     * List built by the last loadContacts, null until a load succeeds; guarded by listLock.
     */
    private List<ContactVo> contactList;

    private ReentrantLock setLock = new ReentrantLock();

    private ReentrantLock listLock = new ReentrantLock();

    private ContactListCache() {
    }

    /**
     * The unsynchronized check keeps the common path lock-free, and the second check inside the
     * block stops two racing threads from each creating an instance.
     */
    public static ContactListCache getInstance() {
        if (instance == null) {
            synchronized (classLock) {
                if (instance == null) {
                    instance = new ContactListCache();
                }
            }
        }
        return instance;
    }

    @Override
    public void moveContact(int buddyId, int onlineStatus) {
        // Only records the status; groups already counted keep their online numbers until they
        // pass through countOnlineBuddies again.
        onlineStatusMap.put(buddyId, onlineStatus);
    }

    @Override
    public int getContactCount(int buddyId, int default_status) {
        // Falls back to the caller's value when nothing is recorded: with 7 mapped to 3, asking
        // for (7, 1) gives 3 and (8, 1) gives 1.
        int onlineStatus = default_status;
        if (onlineStatusMap.containsKey(buddyId)) {
            onlineStatus = onlineStatusMap.get(buddyId);
        }
        return onlineStatus;
    }

    @Override
    public List<ContactVo> loadContacts(ResultCallback<List<ContactVo>> callback) {
        List<ContactVo> result = StoreProvider.getDraftStore().getContacts();
        // A null store result reaches the callback as a null success, and the cached list is left
        // untouched.
        if (result == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }

        // Must run before counting, since countOnlineBuddies reads the buddy lists this step
        // attaches.
        fillGroupMembers(result);
        List<ContactVo> finalResult = countOnlineBuddies(result);
        listLock.lock();
        try {
            contactList = finalResult;
        }
        finally {
            listLock.unlock();
        }

        if (callback != null) {
            callback.onSuccess(finalResult);
        }
        return finalResult;
    }

    @Override
    public List<ContactVo> loadBlockedContacts(ResultCallback<List<ContactVo>> callback) {
        listLock.lock();
        List<ContactVo> finalResult = null;
        try {
            // The lock is reentrant, so the nested loadContacts can take listLock again while this
            // thread holds it.
            if (contactList == null) {
                return loadContacts(callback);
            }
            // Recounting picks up statuses recorded since the last load; the callback runs while
            // listLock is still held.
            finalResult = countOnlineBuddies(contactList);
            if (callback != null) {
                callback.onSuccess(finalResult);
            }
            return finalResult;
        }
        finally {
            listLock.unlock();
        }
    }

    @Override
    public boolean hasContact(int buddyId) {
        setLock.lock();
        try {
            // Answers from the set built by the last loadContacts, so it is false for every id
            // before the first load.
            return instanceLock.contains(buddyId);
        }
        finally {
            setLock.unlock();
        }
    }

    @Override
    public List<ContactVo> loadFollowingContacts(ResultCallback<List<ContactVo>> callback) {
        List<FollowUserInfo> datas = StoreProvider.getRosterStore().getFollowUsers();
        if (datas == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }

        // All followed users become buddies of one group; an empty roster list yields an empty
        // result list, not null.
        ContactVo vo = buildFollowContact(datas);
        List<ContactVo> result = new ArrayList<ContactVo>();
        if (vo != null) {
            result.add(vo);
        }
        List<ContactVo> finalResult = countOnlineBuddies(result);
        if (callback != null) {
            callback.onSuccess(finalResult);
        }
        return finalResult;
    }

    @Override
    public List<ContactVo> loadRecentContacts(ResultCallback<List<ContactVo>> callback) {
        List<FollowUserInfo> datas = StoreProvider.getRosterStore().getAllFollowUsers();
        if (datas == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }

        ContactVo vo = buildFollowContact(datas);
        List<ContactVo> result = new ArrayList<ContactVo>();
        if (vo != null) {
            result.add(vo);
        }
        List<ContactVo> finalResult = countOnlineBuddies(result);
        if (callback != null) {
            callback.onSuccess(finalResult);
        }
        return finalResult;
    }

    @Override
    public List<FollowUserInfo> getFollowUsers() {
        return StoreProvider.getRosterStore().getAllFollowUsers();
    }

    @Override
    public List<ContactVo> convertToContacts(List<FollowUserInfo> datas) {
        // Builds the group without the counting step, so the buddies carry no status from this
        // path.
        if (datas == null) {
            return null;
        }

        ContactVo vo = buildFollowContact(datas);
        List<ContactVo> result = new ArrayList<ContactVo>();
        if (vo != null) {
            result.add(vo);
        }
        return result;
    }

    private ContactVo buildFollowContact(List<FollowUserInfo> followUsers) {
        if (followUsers == null || followUsers.size() == 0) {
            return null;
        }

        List<BuddyVo> buddies = new ArrayList<BuddyVo>();
        // Copies id, names and pinyin only; online status is not taken from FollowUserInfo.
        for (int i = 0, size = followUsers.size(); i < size; i++) {
            FollowUserInfo userInfo = followUsers.get(i);
            BuddyVo buddy = new BuddyVo();
            buddy.setBuddyId(userInfo.getUserId());
            buddy.setUserName(userInfo.getAccount());
            buddy.setNickName(userInfo.getNickname());
            buddy.setRemark(userInfo.getRemark());
            buddy.setPinyin(userInfo.getPinyin());
            buddy.setRemarkPinyin(userInfo.getRemarkPinyin());
            buddies.add(buddy);
        }

        ContactVo vo = new ContactVo();
        vo.setList(buddies);
        return vo;
    }

    private void fillGroupMembers(List<ContactVo> contacts) {
        setLock.lock();
        try {
            // Cleared first so buddies no longer in any group drop out; hasContact waits for the
            // rebuild because it needs the same lock.
            instanceLock.clear();
            for (ContactVo contact : contacts) {
                List<BuddyVo> result = StoreProvider.getDraftStore().getBuddiesByGroup(contact.getGroupId());
                // A group whose lookup returns null keeps its previous list and count, and its
                // buddies are not added to the set.
                if (result != null) {
                    contact.setGroupNumber(result.size());
                    contact.setList(result);
                    for (BuddyVo buddy : result) {
                        instanceLock.add(buddy.getBuddyId());
                    }
                }
            }
        }
        finally {
            setLock.unlock();
        }
    }

    /**
     * Updates the given ContactVo objects in place and returns them in a new list. Example: a
     * group with statuses 10, 5 and 2 is sorted to 10, 2, 5 and gets an online number of 2, since
     * 5 is not an online status.
     */
    private List<ContactVo> countOnlineBuddies(List<ContactVo> list) {
        if (list == null) {
            return null;
        }

        List<ContactVo> contactVos = new ArrayList<ContactVo>();

        for (ContactVo vo : list) {
            List<BuddyVo> buddies = vo.getList();

            // Groups with no buddy list or no buddies keep whatever online number they already
            // had.
            if (buddies == null) {
                contactVos.add(vo);
                continue;
            }

            int result = 0;
            BuddyVo buddyVo;
            if (buddies.size() == 0) {
                contactVos.add(vo);
            }
            else if (buddies.size() == 1) {
                buddyVo = buddies.get(0);
                // A single buddy is never sorted, so its status is refreshed here; in larger
                // groups the comparator does this while sorting.
                buddyVo.setOnLineStatus(getContactCount(buddyVo.getBuddyId(), buddyVo.getOnLineStatus()));
                if (isOnlineStatus(buddyVo.getOnLineStatus())) {
                    result = 1;
                } else {
                    result = 0;
                }
                vo.setOnLineNumber(result);
                contactVos.add(vo);
            }
            else {
                try {
                    // Sorting is what refreshes statuses from onlineStatusMap; if it throws,
                    // counting still runs on the statuses refreshed up to that point.
                    Collections.sort(buddies, new BuddyComparator());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                List<BuddyVo> onlineBuddies = new ArrayList<BuddyVo>();
                for (int i = 0, length = buddies.size(); i < length; i++) {
                    buddyVo = buddies.get(i);
                    if (isOnlineStatus(buddyVo.getOnLineStatus())) {
                        onlineBuddies.add(buddyVo);
                    }
                }

                vo.setOnLineNumber(onlineBuddies.size());
                vo.setList(buddies);
                contactVos.add(vo);
            }
        }

        return contactVos;
    }

    class BuddyComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            BuddyVo b1 = (BuddyVo) object1;
            BuddyVo b2 = (BuddyVo) object2;

            return compareBuddies(b1, b2);
        }

        // Status 10 sorts ahead of all others, then by status value, then by pinyin (empty last)
        public int compareBuddies(BuddyVo vo1, BuddyVo vo2) {
            // Writes the looked-up status back into each buddy, which the later online count
            // depends on.
            vo1.setOnLineStatus(getContactCount(vo1.getBuddyId(), vo1.getOnLineStatus()));
            vo2.setOnLineStatus(getContactCount(vo2.getBuddyId(), vo2.getOnLineStatus()));
            if (vo1.getOnLineStatus() == 10 && vo2.getOnLineStatus() != 10) {
                return -1;
            } else if (vo1.getOnLineStatus() != 10 && vo2.getOnLineStatus() == 10) {
                return 1;
            } else {
                int result = vo1.getOnLineStatus() - vo2.getOnLineStatus();
                if (result == 0) {
                    if (TextUtils.isEmpty(vo1.getPinyin()) && TextUtils.isEmpty(vo2.getPinyin())) {
                        return 0;
                    } else if (TextUtils.isEmpty(vo1.getPinyin())) {
                        return 1;
                    } else if (TextUtils.isEmpty(vo2.getPinyin())) {
                        return -1;
                    } else {
                        return vo1.getPinyin().compareTo(vo2.getPinyin());
                    }
                }
                return result;
            }
        }
    }

    private boolean isOnlineStatus(int status) {
        // Any status outside these five values counts as offline.
        return status == 0 || status == 2
                || status == 3 || status == 4
                || status == 10;
    }
}
