/*
 * Routes in-app notifications from the code that raises them to the listeners that registered for
 * them, all through the one shared instance that getInstance returns. Listeners are held in four
 * shapes: single slots that a set call replaces and a clear call nulls, maps keyed by text built
 * from ints and longs joined with "_" or "$", lists or sets notified in a loop, and observable
 * subjects that getters create on first use under the shared lock. A notify call reaches a subject
 * only after some getter has created it; before that the value is dropped. Message-list dispatch
 * matches keys by prefix, so one three-part notify reaches every four-part registration sharing
 * it, and the two action slots are delivered later on the Android main thread through RxJava.
 */
package app.core;

import android.util.Pair;

import com.quavivik.ralnotor.business.content.vo.CourseStatusChangeNtfVo;
import com.quavivik.ralnotor.business.content.vo.NoticeInfoVo;
import com.quavivik.ralnotor.business.content.vo.ProgramReverseNtfVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeStartNtfVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeSubscribeNtfVo;
import com.quavivik.ralnotor.business.introandinterestgudie.NotifyDataForUserTags;
import com.quavivik.ralnotor.business.logic.object.DiscussNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.HomeNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.UserNotifyInfo;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.person.object.ProgramNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.model.business.InvitationCodeInfoVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.search.HotWordData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * Implements NotifyHub; holds all observers and dispatches notifications to them.
 * Observables are created lazily under a shared lock.
 */
public class NotifyManager implements NotifyHub {

    // ── Shared instance ──────────────────────────────────────────────
    private static volatile NotifyManager instance = null;
    /**
     * Static monitor shared by getInstance, every lazy subject getter and notifySize, so all of
     * them queue on one lock; a long-running size callback therefore delays every first-time
     * subject creation on other threads.
     */
    private static byte[] lock = new byte[0];
    /**
     * Double-checked creation: the unlocked null test lets every call after the first return
     * without taking the lock, and the second test inside the lock stops two racing threads from
     * each building an instance. The field is volatile, so a thread that sees it non-null also
     * sees a fully constructed object.
     */
    public static NotifyManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NotifyManager();
                }
                // Both this return and the one below hand back the same object; the lock is held
                // here only while the first caller may still be creating it.
                return instance;
            }
        }
        return instance;
    }

    // ── Callback fields: one per observer slot ───────────────────────
    private static SuccessCallback<HomeNotifyInfo> homeNotifyCallback = null;
    /**
     * Each slot field holds at most one callback: a set call overwrites whatever was there, a
     * clear call writes null, and the matching notify method does nothing while the slot is null.
     * These slots are static, while the ones from sizeCallback down are instance fields; with the
     * private constructor only getInstance creates an object, so both kinds behave as single
     * process-wide slots.
     */
    private static SuccessCallback<Boolean> refreshCallback = null;
    private static SuccessCallback<Boolean> reloadCallback = null;
    private static SuccessCallback<DiscussNotifyInfo> discussCallback = null;
    private static SuccessCallback<Boolean> syncCallback = null;
    private static SuccessCallback<UserNotifyInfo> userNotifyCallback = null;
    private static SuccessCallback<UserInfoVo> userInfoCallback = null;
    private static SuccessCallback<String> textCallback = null;
    private static SuccessCallback<Integer> countCallback = null;
    private static SuccessCallback<String> titleCallback = null;
    private static SuccessCallback<Boolean> toggleCallback = null;
    private static SuccessCallback<Integer> intCallback = null;
    private static SuccessCallback<Integer> numberCallback = null;
    private static SuccessCallback<Integer> badgeCallback = null;
    private static SuccessCallback<ProgramNtfVo> programCallback = null;
    private static SuccessCallback<Boolean> enableCallback = null;
    private SuccessCallback<Integer> sizeCallback = null;
    private SuccessCallback<NoticeInfoVo> noticeCallback = null;
    private SuccessCallback<SimpleAction> actionCallback = null;
    private SuccessCallback<LabeledAction> labeledActionCallback = null;

    /**
     * Set and cleared only through setInvitationCallback and clearInvitationCallback; it holds the
     * callback exactly as passed, without the adaptSingleListener wrapping many other slots get.
     */
    private SuccessCallback<InvitationCodeInfoVo> invitationCallback;
    // ── Callback maps (String key) ───────────────────────────────────
    private static Map<String, SuccessCallback<DiscussNotifyInfo>> discussCallbacks = new ConcurrentHashMap<>();
    /**
     * Each keyed map holds one callback per key, so registering again under an existing key
     * replaces the earlier callback instead of adding a second one. ConcurrentHashMap allows
     * lookups and iteration while other threads register or remove, but it rejects null keys and
     * null values with NullPointerException.
     */
    private static Map<String, SuccessCallback<DiscussNotifyInfo>> discussSecondaryCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<MessageVo>> messageCallbacksByKey = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<GroupNotifyInfo>> groupCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<GroupNotifyInfo>> groupSecondaryCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<GroupNotifyInfo>> groupInfoCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Long>> longCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Boolean>> booleanCallbacksByInt = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Boolean>> booleanCallbacksByKey = new ConcurrentHashMap<>();
    /**
     * Entries are only added through putMessageListCallback with a four-part key from
     * buildTypedKey, such as "1_2_30_5"; dispatchMessageList and hasMessageListFor then match them
     * by their three-part prefix.
     */
    private static Map<String, SuccessCallback<List<MessageVo>>> messageListCallbacks = new ConcurrentHashMap<>();

    // ── Callback lists ───────────────────────────────────────────────
    private static Vector<SuccessCallback<GroupNotifyInfo>> groupListCallbacks = new Vector<>();
    private static Vector<SuccessCallback<GroupNotifyInfo>> groupSecondaryListCallbacks = new Vector<>();
    /**
     * These plain lists are not synchronized and accept duplicates: adding the same callback twice
     * makes it fire twice per notify, and one remove call takes out only one copy. Adding or
     * removing while a for-each notify loop is running over the same list raises
     * ConcurrentModificationException.
     */
    private static List<SuccessCallback<Boolean>> booleanListeners = new ArrayList<>();
    private static List<SuccessCallback<Integer>> intListeners = new ArrayList<>();
    private static List<SuccessCallback<CallFollowerNtfVo>> callFollowerListeners = new ArrayList<>();

    // ── Subject fields (lazy-initialized with lock) ──────────────────
    private static EagerObservable eventSubject = null;
    /**
     * Static subjects created lazily by their getters; the notify methods for them test for null
     * first, so posting before the first getter call is silently dropped.
     */
    private static StatefulObservable indexSubject = null;
    private static SessionObservable courseStatusSubject = null;
    private static EagerNotifyObservable refreshEventSubjectField = null;

    // ── Page listener ────────────────────────────────────────────────
    private StateListener3 pageListener;

    // ── Singleton constructor ────────────────────────────────────────
    private NotifyManager() {
    }

    // ─────────────────────────────────────────────────────────────────
    //  Home feed
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setHomeNotifyCallback(SuccessCallback<HomeNotifyInfo> callback) {
        // The slot keeps what adaptSingleListener returns rather than the callback itself, so
        // notifyHomeReload, notifyHomeCacheChanged and notifyHomeInfo all call through that
        // returned object.
        homeNotifyCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearHomeNotifyCallback() {
        // Only the slot is cleared; any HomeNotifyInfo already handed to the callback is
        // unaffected, and later notify calls become no-ops until a new callback is set.
        homeNotifyCallback = null;
    }

    @Override
    public void notifyHomeReload() {
        if (homeNotifyCallback != null) {
            // A fresh HomeNotifyInfo is built on every call with only its type set, so the
            // receiver can tell a reload from a cache change by the type alone.
            HomeNotifyInfo info = new HomeNotifyInfo();
            info.setType(HomeNotifyInfo.NotifyType.Reload);
            homeNotifyCallback.onSuccess(info);
        }
    }

    @Override
    public void notifyHomeCacheChanged() {
        if (homeNotifyCallback != null) {
            HomeNotifyInfo info = new HomeNotifyInfo();
            info.setType(HomeNotifyInfo.NotifyType.CacheChanged);
            homeNotifyCallback.onSuccess(info);
        }
    }

    @Override
    public void notifyHomeInfo(HomeNotifyInfo info) {
        // The caller's object is passed through unchanged, including null, and it is not copied,
        // so the receiver sees later changes the caller makes to it.
        if (homeNotifyCallback != null) {
            homeNotifyCallback.onSuccess(info);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Message list (long key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setMessageListCallback(int subType, int category, int type, long key,
                                        SuccessCallback<List<MessageVo>> callback) {
        // The key puts subType last, so subType 5, category 1, type 2 and key 30 are stored under
        // "1_2_30_5". Registering again with the same four values replaces the earlier callback; a
        // different subType creates a separate entry that coexists with it.
        putMessageListCallback(buildTypedKey(subType, category, type, key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void clearMessageListCallback(int subType, int category, int type, long key) {
        // Removal needs the same four values used at registration; clearing with another subType
        // builds a different key and leaves the original entry in place.
        removeMessageListCallback(buildTypedKey(subType, category, type, key));
    }

    @Override
    public void notifyMessageList(int category, int type, long key, List<MessageVo> messages) {
        // Builds only the three-part key, for example "1_2_30", and dispatchMessageList delivers
        // to every entry equal to it or starting with "1_2_30_". Registrations "1_2_30_5" and
        // "1_2_30_7" both receive the list, while "1_2_300_5" does not, because the separator
        // after 30 must follow.
        dispatchMessageList(category + "_" + type + "_" + key, messages);
    }

    @Override
    public void notifyMessageListWithType(int subType, int category, int type, long key,
                                           List<MessageVo> messages) {
        // The four-part key, for example "1_2_30_5", also goes through prefix matching, but
        // buildTypedKey never makes keys with more than four parts, so in practice only the exact
        // entry receives the list.
        dispatchMessageList(buildTypedKey(subType, category, type, key), messages);
    }

    // ─────────────────────────────────────────────────────────────────
    //  Single message (long key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setMessageCallback(int category, int type, long key,
                                    SuccessCallback<MessageVo> callback) {
        // If the adapted callback were null, ConcurrentHashMap would reject it with
        // NullPointerException; the catch turns any such failure into a log line instead of an
        // exception at the caller.
        try {
            messageCallbacksByKey.put(category + "_" + type + "_" + key,
                    ObserverWrappers.adaptSingleListener(callback));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void clearMessageCallback(int category, int type, long key) {
        try {
            // Removing a key that was never registered is a no-op in ConcurrentHashMap, so
            // clearing twice is harmless.
            messageCallbacksByKey.remove(category + "_" + type + "_" + key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void notifyMessage(int category, int type, long key, MessageVo messageVo) {
        try {
            // Dispatch goes to the callback registered under this three-part key. For example,
            // category 1, type 2 and key 30 give "1_2_30", which reaches only the "1_2_30" entry.
            SuccessCallback<MessageVo> callback = messageCallbacksByKey.get(category + "_" + type + "_" + key);
            if (callback != null) {
                callback.onSuccess(messageVo);
            }
        } catch (Exception e) {
            // The try also covers the callback itself, so an exception thrown inside onSuccess is
            // printed here and never reaches the code that posted the message.
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Refresh
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setRefreshCallback(SuccessCallback<Boolean> callback) {
        refreshCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearRefreshCallback() {
        refreshCallback = null;
    }

    @Override
    public void notifyRefresh() {
        if (refreshCallback != null) {
            // The Boolean carries no information: it is always true, so the call itself is the
            // signal. The reload and sync slots below follow the same rule.
            refreshCallback.onSuccess(true);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Reload
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setReloadCallback(SuccessCallback<Boolean> callback) {
        reloadCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearReloadCallback() {
        reloadCallback = null;
    }

    @Override
    public void notifyReload() {
        if (reloadCallback != null) {
            reloadCallback.onSuccess(true);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Discuss
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setDiscussCallback(SuccessCallback<DiscussNotifyInfo> callback) {
        discussCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearDiscussCallback() {
        discussCallback = null;
    }

    @Override
    public void notifyDiscuss(DiscussNotifyInfo info) {
        if (discussCallback != null) {
            // The info is passed through as given, including null, to whichever discuss callback
            // was set last.
            discussCallback.onSuccess(info);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Badge subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public TagObservable getBadgeSubject() {
        // The subject is created on the first call and the same object is returned on every later
        // call; creating it under the shared lock keeps two first callers from getting different
        // objects.
        synchronized (lock) {
            if (badgeSubjectField == null) {
                badgeSubjectField = new TagObservable();
            }
            return badgeSubjectField;
        }
    }
    /**
     * Stays null until getBadgeSubject runs, which is what notifyCount tests before posting.
     */
    private TagObservable badgeSubjectField;

    @Override
    public void notifyCount(int count) {
        // Until some caller has fetched the subject, counts posted here are dropped, not queued,
        // so an observer registering later does not receive them from this method.
        if (badgeSubjectField != null) {
            badgeSubjectField.notifyObservers(count);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Dot subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public FollowObservable getDotSubject() {
        synchronized (lock) {
            if (dotSubjectField == null) {
                dotSubjectField = new FollowObservable();
            }
            return dotSubjectField;
        }
    }
    private FollowObservable dotSubjectField;

    @Override
    public void notifyDot() {
        if (dotSubjectField != null) {
            // Posts with no argument, so observers of the dot subject receive a bare signal rather
            // than a value.
            dotSubjectField.notifyObservers();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Sync
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setSyncCallback(SuccessCallback<Boolean> callback) {
        // Stored through adaptSingleListener like the other Boolean slots; notifySync always
        // delivers true.
        syncCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearSyncCallback() {
        syncCallback = null;
    }

    @Override
    public void notifySync() {
        if (syncCallback != null) {
            syncCallback.onSuccess(true);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Message list existence check
    // ─────────────────────────────────────────────────────────────────

    @Override
    public boolean hasMessageListFor(int category, int type, long key) {
        // Answers whether anything is registered for the three-part key by scanning every entry of
        // messageListCallbacks with the same rule dispatchMessageList uses. With "1_2_30_5"
        // registered, (1, 2, 30) returns true, while (1, 2, 3) returns false because "1_2_30_5"
        // does not start with "1_2_3_". The typed maps messageListCallbacksAlt and
        // messageListCallbacksB are not consulted.
        try {
            String k = category + "_" + type + "_" + key;
            // Iterating a ConcurrentHashMap key set never throws ConcurrentModificationException;
            // entries added or removed during the scan may or may not be seen. The cost grows with
            // the number of registered entries.
            for (String mapKey : messageListCallbacks.keySet()) {
                if (mapKey.equals(k) || mapKey.startsWith(k + "_")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // ─────────────────────────────────────────────────────────────────
    //  User info
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setUserNotifyCallback(SuccessCallback<UserNotifyInfo> callback) {
        // The latest registration wins; notifyUserInfo delivers only to the callback stored here.
        userNotifyCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearUserNotifyCallback() {
        userNotifyCallback = null;
    }

    @Override
    public void notifyUserInfo(UserNotifyInfo info) {
        if (userNotifyCallback != null) {
            userNotifyCallback.onSuccess(info);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Group callbacks (long key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setGroupCallback(long key, SuccessCallback<GroupNotifyInfo> callback) {
        // The long is stored as its decimal text, so key 42 becomes "42". notifyGroupInfo looks up
        // String.valueOf(info.getGroupId()), so that value must print as the same digits for the
        // callback to be found.
        groupCallbacks.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeGroupCallback(long key) {
        // Removal uses the same decimal text as registration; an unknown key leaves the map
        // unchanged.
        groupCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyGroupInfo(GroupNotifyInfo info) {
        // info must not be null, because getGroupId is called on it before any check.
        SuccessCallback<GroupNotifyInfo> callback = groupCallbacks.get(String.valueOf(info.getGroupId()));
        if (callback != null) {
            callback.onSuccess(info);
        }
        // These two forwards run on every call, whether or not a keyed callback was found above,
        // and only after that callback has returned.
        ServiceLocator.getInstance().getTaskRepository().onGroupNotify(info);
        ServiceLocator.getInstance().getWalletRepository().notifyGroupSecondary(info);
    }

    // ─────────────────────────────────────────────────────────────────
    //  Group secondary callbacks (long key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setGroupSecondaryCallback(long key, SuccessCallback<GroupNotifyInfo> callback) {
        // groupSecondaryCallbacks is separate from groupCallbacks, so the same group id can hold
        // an independent callback in each map.
        groupSecondaryCallbacks.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeGroupSecondaryCallback(long key) {
        groupSecondaryCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyGroupSecondary(GroupNotifyInfo info) {
        // Reaches only the secondary map; unlike notifyGroupInfo, nothing is forwarded through
        // ServiceLocator here.
        SuccessCallback<GroupNotifyInfo> callback = groupSecondaryCallbacks.get(String.valueOf(info.getGroupId()));
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Int
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setIntCallback(SuccessCallback<Integer> callback) {
        // One Integer slot of several; countCallback, numberCallback, badgeCallback and the keyed
        // intCallbacks map are separate, and notifyInt reaches only this one.
        intCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearIntCallback() {
        intCallback = null;
    }

    @Override
    public void notifyInt(int value) {
        if (intCallback != null) {
            intCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  String
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setStringCallback(SuccessCallback<String> callback) {
        // This slot, written into textCallback, is unrelated to the keyed string maps further
        // down; notifyString reaches only the callback set here.
        textCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearStringCallback() {
        textCallback = null;
    }

    @Override
    public void notifyString(String value) {
        if (textCallback != null) {
            textCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Toggle
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setToggleCallback(SuccessCallback<Boolean> callback) {
        // A new registration replaces the old one, and notifyToggle passes the given value
        // through, unlike the always-true refresh slots.
        toggleCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearToggleCallback() {
        toggleCallback = null;
    }

    @Override
    public void notifyToggle(boolean value) {
        if (toggleCallback != null) {
            toggleCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Group info callbacks (long key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setGroupInfoCallback(long key, SuccessCallback<GroupNotifyInfo> callback) {
        // Third group map keyed by the group id text; a callback here is reached only through
        // notifyGroupInfoCallback, not through notifyGroupInfo.
        groupInfoCallbacks.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeGroupInfoCallback(long key) {
        groupInfoCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyGroupInfoCallback(GroupNotifyInfo info) {
        SuccessCallback<GroupNotifyInfo> callback = groupInfoCallbacks.get(String.valueOf(info.getGroupId()));
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Int-keyed boolean
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setBooleanCallback(int key, SuccessCallback<Boolean> callback) {
        // The int key becomes its decimal text, so 7 is stored as "7" and notifyBoolean(7, ...)
        // finds it.
        booleanCallbacksByInt.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeBooleanCallback(int key) {
        booleanCallbacksByInt.remove(String.valueOf(key));
    }

    @Override
    public void notifyBoolean(int key, Boolean value) {
        // The Boolean value may be null and is passed through unchanged.
        SuccessCallback<Boolean> callback = booleanCallbacksByInt.get(String.valueOf(key));
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Tab subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public UpdateObservable getTabSubject() {
        // Created lazily under the shared lock; this class has no notify method for it, so values
        // are posted through the returned object.
        synchronized (lock) {
            if (tabSubjectField == null) {
                tabSubjectField = new UpdateObservable();
            }
            return tabSubjectField;
        }
    }
    private UpdateObservable tabSubjectField;

    /** The content player's commands: 1 closes its page, 2 pauses it. */
    @Override
    public UpdateObservable getCommandObservable() {
        // Unlike the lazy subjects, this one is created together with the instance and is final,
        // so it is never null and needs no lock to read.
        return commandSubject;
    }
    private final UpdateObservable commandSubject = new UpdateObservable();

    // ─────────────────────────────────────────────────────────────────
    //  Page listener
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setPageListener(StateListener3 listener) {
        // Stored as given, without adaptSingleListener, and replaced by each later call.
        pageListener = listener;
    }

    @Override
    public void clearPageListener() {
        pageListener = null;
    }

    @Override
    public void notifyPage(int value) {
        if (pageListener != null) {
            // The int reaches the listener unchanged; with no listener set the value is dropped.
            pageListener.onStateChanged(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Boolean (composite key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setKeyedBooleanCallback(int category, int subjectDomain, long subjectId,
                                         SuccessCallback<Boolean> callback) {
        // The key is category_subjectDomain_subjectId joined by "_", so the three values have to match exactly at notify
        // time. For example, 1, 2 and 30 give "1_2_30".
        String key = category + "_" + subjectDomain + "_" + subjectId;
        // The key is built before the try, so only the map write and the wrapping are guarded and
        // logged on failure.
        try {
            booleanCallbacksByKey.put(key, ObserverWrappers.adaptSingleListener(callback));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void removeKeyedBooleanCallback(int category, int subjectDomain, long subjectId) {
        try {
            String key = category + "_" + subjectDomain + "_" + subjectId;
            booleanCallbacksByKey.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void notifyKeyedBoolean(int category, int subjectDomain, long subjectId) {
        // The delivered value is always true; the three key parts choose the receiver, so (1, 2,
        // 30) reaches only the "1_2_30" entry and nothing registered under "1_2_300".
        String key = category + "_" + subjectDomain + "_" + subjectId;
        SuccessCallback<Boolean> callback = booleanCallbacksByKey.get(key);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Boolean list
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void addBooleanListener(SuccessCallback<Boolean> callback) {
        // Stored raw, not adapted, so removeBooleanListener can find it by the same reference;
        // duplicates are kept.
        booleanListeners.add(callback);
    }

    @Override
    public void removeBooleanListener(SuccessCallback<Boolean> callback) {
        booleanListeners.remove(callback);
    }

    @Override
    public void notifyBooleanListeners(boolean value) {
        // Listeners are called in the order they were added. A listener must not add or remove
        // booleanListeners from inside onSuccess, because the for-each iterator would then throw
        // ConcurrentModificationException.
        for (SuccessCallback<Boolean> callback : booleanListeners) {
            callback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Badge
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setBadgeCallback(SuccessCallback<Integer> callback) {
        badgeCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearBadgeCallback() {
        badgeCallback = null;
    }

    @Override
    public void notifyBadge(Integer value) {
        if (badgeCallback != null) {
            badgeCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Call follower
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void addCallFollowerListener(SuccessCallback<CallFollowerNtfVo> callback) {
        // Stored raw in an ArrayList; the same callback added twice will be called twice per
        // notify.
        callFollowerListeners.add(callback);
    }

    @Override
    public void removeCallFollowerListener(SuccessCallback<CallFollowerNtfVo> callback) {
        callFollowerListeners.remove(callback);
    }

    @Override
    public void notifyCallFollower(CallFollowerNtfVo value) {
        // The loop re-reads size() on every pass, so a listener appended during dispatch is also
        // called in the same pass. The non-null check always holds, since the list is created with
        // the class.
        if (callFollowerListeners != null && callFollowerListeners.size() > 0) {
            for (int i = 0; i < callFollowerListeners.size(); i++) {
                callFollowerListeners.get(i).onSuccess(value);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Int list
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void addIntListener(SuccessCallback<Integer> callback) {
        // Stored raw, so the same reference can later be passed to removeIntListener.
        intListeners.add(callback);
    }

    @Override
    public void notifyIntListeners(int value) {
        // Same rule as the Boolean list: listeners fire in insertion order and must not change
        // intListeners while this loop runs.
        for (SuccessCallback<Integer> callback : intListeners) {
            callback.onSuccess(value);
        }
    }

    @Override
    public void removeIntListener(SuccessCallback<Integer> callback) {
        intListeners.remove(callback);
    }

    // ─────────────────────────────────────────────────────────────────
    //  Group update
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setGroupUpdateCallback(long key, SuccessCallback<GroupNotifyInfo> callback) {
        // Stored without adaptSingleListener, unlike groupCallbacks; a second registration for the
        // same id replaces the first.
        groupUpdateCallbacks.put(String.valueOf(key), callback);
    }

    @Override
    public void removeGroupUpdateCallback(long key) {
        groupUpdateCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyGroupUpdate(GroupNotifyInfo info) {
        // info must not be null, since getGroupId is called on it; the id is matched by its
        // decimal text as in the other group maps.
        SuccessCallback<GroupNotifyInfo> callback = groupUpdateCallbacks.get(String.valueOf(info.getGroupId()));
        if (callback != null) {
            callback.onSuccess(info);
        }
    }
    /**
     * Declared after the methods that use it; as a static field it is initialized when the class
     * loads, before any of them can run.
     */
    private static Map<String, SuccessCallback<GroupNotifyInfo>> groupUpdateCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Group member
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setGroupMemberCallback(long key, SuccessCallback<GroupNotifyInfo> callback) {
        // Raw callback stored per group id; independent of the update map, so one id may have
        // both.
        groupMemberCallbacks.put(String.valueOf(key), callback);
    }

    @Override
    public void removeGroupMemberCallback(long key) {
        groupMemberCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyGroupMember(GroupNotifyInfo info) {
        // Delivers only to the member map; the update, info and primary group maps are not
        // consulted.
        SuccessCallback<GroupNotifyInfo> callback = groupMemberCallbacks.get(String.valueOf(info.getGroupId()));
        if (callback != null) {
            callback.onSuccess(info);
        }
    }
    /**
     * Initialized at class load like the other static maps, whatever its position in the file.
     */
    private static Map<String, SuccessCallback<GroupNotifyInfo>> groupMemberCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Profile relation
    // ─────────────────────────────────────────────────────────────────

    @Override
    public EventObservable getProfileSubject() {
        // The field is declared as EventObservable but filled with a MessageNotifier, so callers
        // get that object through the wider type.
        synchronized (lock) {
            if (profileSubjectField == null) {
                profileSubjectField = new MessageNotifier();
            }
            return profileSubjectField;
        }
    }
    private EventObservable profileSubjectField;

    @Override
    public EventObservable getLoginRepository() {
        // Lazily creates an ImmediateChangeObservable held in abTestSubjectField; it is a
        // different object from the profile subject, and nothing in this class posts to it.
        synchronized (lock) {
            if (abTestSubjectField == null) {
                abTestSubjectField = new ImmediateChangeObservable();
            }
            return abTestSubjectField;
        }
    }
    private EventObservable abTestSubjectField;
    /**
     * Filled only by getMessageSubject below; notifyMessageSubject tests it for null before
     * posting.
     */
    private SignalObservable messageSubjectField;

    @Override
    public void notifyProfileRelation(UserFollowRelationNotify value) {
        // Posts to the profile subject only; observers of the object from getLoginRepository are
        // not notified.
        if (profileSubjectField != null) {
            profileSubjectField.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Program
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setProgramCallback(SuccessCallback<ProgramNtfVo> callback) {
        // Stored raw, without adaptSingleListener, and replaced by each later call.
        programCallback = callback;
    }

    @Override
    public void clearProgramCallback() {
        if (programCallback != null) {
            programCallback = null;
        }
    }

    @Override
    public void notifyProgram(ProgramNtfVo value) {
        // The value passes through unchanged to the current program callback, if any.
        if (programCallback != null) {
            programCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Signal subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public RefreshObservable getSignalSubject() {
        // Created on first call under the shared lock; values reach its observers only through the
        // returned object, since this class has no notify method for it.
        synchronized (lock) {
            if (signalSubjectField == null) {
                signalSubjectField = new RefreshObservable();
            }
            return signalSubjectField;
        }
    }
    private RefreshObservable signalSubjectField;

    // ─────────────────────────────────────────────────────────────────
    //  Message subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public SignalObservable getMessageSubject() {
        // The same object is returned on every call once created, so observers added by different
        // callers share one subject.
        synchronized (lock) {
            if (messageSubjectField == null) {
                messageSubjectField = new SignalObservable();
            }
            return messageSubjectField;
        }
    }

    @Override
    public void notifyMessageSubject(MessageVo value) {
        // Until getMessageSubject has run, messages posted here are dropped.
        if (messageSubjectField != null) {
            messageSubjectField.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Red dot
    // ─────────────────────────────────────────────────────────────────

    @Override
    public AlwaysNotifyObservable getRedDotSubject() {
        synchronized (lock) {
            if (redDotSubjectField == null) {
                // Created on first call and reused afterwards; notifyRedDot reaches it only after
                // that.
                redDotSubjectField = new AlwaysNotifyObservable();
            }
            return redDotSubjectField;
        }
    }
    private AlwaysNotifyObservable redDotSubjectField;

    @Override
    public void notifyRedDot(RedDotVo value) {
        if (redDotSubjectField != null) {
            redDotSubjectField.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Pair callback (int key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setPairCallback(int key, SuccessCallback<Pair<String, Integer>> callback) {
        // android.util.Pair carries the String and Integer together; the int key is stored as its
        // decimal text.
        pairCallbacks.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removePairCallback(int key) {
        pairCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyPair(int key, Pair<String, Integer> value) {
        // With no callback for the key the pair is dropped; the pair is passed through without
        // copying.
        SuccessCallback<Pair<String, Integer>> callback = pairCallbacks.get(String.valueOf(key));
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<Pair<String, Integer>>> pairCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  String callback (int key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setStringCallbackByInt(int key, SuccessCallback<String> callback) {
        // Kept in stringCallbacks, apart from textCallbacks, so setStringCallbackByInt(7, ...) and
        // setStringCallbackByKey("7", ...) do not overwrite each other.
        stringCallbacks.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeStringCallbackByInt(int key) {
        stringCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyStringByInt(int key, String value) {
        // Looks up the decimal text of key; 7 finds only what setStringCallbackByInt(7, ...)
        // stored.
        SuccessCallback<String> callback = stringCallbacks.get(String.valueOf(key));
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<String>> stringCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Int pair callback (int key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setIntPairCallback(int key, SuccessCallback<Pair<Integer, Integer>> callback) {
        // A separate map from pairCallbacks, so the same int key may hold both a String-Integer
        // and an Integer-Integer callback.
        intPairCallbacks.put(String.valueOf(key), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeIntPairCallback(int key) {
        intPairCallbacks.remove(String.valueOf(key));
    }

    @Override
    public void notifyIntPair(int key, Pair<Integer, Integer> value) {
        SuccessCallback<Pair<Integer, Integer>> callback = intPairCallbacks.get(String.valueOf(key));
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<Pair<Integer, Integer>>> intPairCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Programme subscribe
    // ─────────────────────────────────────────────────────────────────

    @Override
    public MessageObservable getProgrammeSubscribeSubject() {
        // This subject is static, while several others are instance fields; with a single instance
        // the two behave the same.
        synchronized (lock) {
            if (programSubscribeSubject == null) {
                programSubscribeSubject = new MessageObservable();
            }
            return programSubscribeSubject;
        }
    }
    private static MessageObservable programSubscribeSubject;

    @Override
    public void notifyProgrammeSubscribe(ProgrammeSubscribeNtfVo value) {
        // Subscribe notifications are dropped until the subject has been fetched once.
        if (programSubscribeSubject != null) {
            programSubscribeSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Programme start
    // ─────────────────────────────────────────────────────────────────

    @Override
    public ConfigObservable getProgrammeStartSubject() {
        // Created lazily under the shared lock and returned unchanged on later calls.
        synchronized (lock) {
            if (programStartSubject == null) {
                programStartSubject = new ConfigObservable();
            }
            return programStartSubject;
        }
    }
    private static ConfigObservable programStartSubject;

    @Override
    public void notifyProgrammeStart(ProgrammeStartNtfVo value) {
        // Posts the start value only if getProgrammeStartSubject has already run.
        if (programStartSubject != null) {
            programStartSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Enable
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setEnableCallback(SuccessCallback<Boolean> callback) {
        // Stored through adaptSingleListener; notifyEnable forwards the given value rather than a
        // constant.
        enableCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearEnableCallback() {
        if (enableCallback != null) {
            enableCallback = null;
        }
    }

    @Override
    public void notifyEnable(boolean value) {
        // The value is boxed to Boolean before delivery; with no callback set it is dropped.
        if (enableCallback != null) {
            enableCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Int callback (composite key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setKeyedIntCallback(int category, int subjectDomain, long subjectId,
                                     SuccessCallback<Integer> callback) {
        // The key is category_subjectDomain_subjectId joined by "_". A later registration under the same three values
        // replaces the earlier callback.
        String key = category + "_" + subjectDomain + "_" + subjectId;
        // Failures while wrapping or storing are logged, not thrown, so the caller cannot tell
        // that registration did not happen.
        try {
            intCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void removeKeyedIntCallback(int category, int subjectDomain, long subjectId) {
        try {
            // The key must be rebuilt from the same three values used at registration, for example
            // (1, 2, 30) giving "1_2_30".
            String key = category + "_" + subjectDomain + "_" + subjectId;
            intCallbacks.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void notifyKeyedInt(int category, int subjectDomain, long subjectId, int value) {
        String key = category + "_" + subjectDomain + "_" + subjectId;
        // Looks up the exact three-part key; for example (1, 2, 30, 4) delivers 4 to the "1_2_30"
        // entry. Unlike the setter, this lookup is not wrapped in a try, so an exception from the
        // callback reaches the caller.
        SuccessCallback<Integer> callback = intCallbacks.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    /**
     * Distinct from the intCallback slot and the intListeners list; only notifyKeyedInt reads it.
     */
    private static Map<String, SuccessCallback<Integer>> intCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Refresh event
    // ─────────────────────────────────────────────────────────────────

    @Override
    public EagerNotifyObservable getRefreshEventSubject() {
        // Static subject created on first call; notifyRefreshEvent posts to it with no argument.
        synchronized (lock) {
            if (refreshEventSubjectField == null) {
                refreshEventSubjectField = new EagerNotifyObservable();
            }
            return refreshEventSubjectField;
        }
    }

    @Override
    public void notifyRefreshEvent() {
        if (refreshEventSubjectField != null) {
            // A bare signal; it is dropped if the subject does not exist yet.
            refreshEventSubjectField.notifyObservers();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Model subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public ChangeAwareObservable getModelSubject() {
        // Created on first call; this class has no notify method for it, so callers post through
        // the returned object.
        synchronized (lock) {
            if (modelSubjectField == null) {
                modelSubjectField = new ChangeAwareObservable();
            }
            return modelSubjectField;
        }
    }
    private ChangeAwareObservable modelSubjectField;

    // ─────────────────────────────────────────────────────────────────
    //  Config subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public BroadcastObservable getConfigSubject() {
        // Lazily created and shared by every caller once built.
        synchronized (lock) {
            if (configSubjectField == null) {
                configSubjectField = new BroadcastObservable();
            }
            return configSubjectField;
        }
    }
    private BroadcastObservable configSubjectField;

    // ─────────────────────────────────────────────────────────────────
    //  MessageVo callback (composite key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setKeyedMessageCallback(int category, int subjectDomain, long subjectId, SuccessCallback<MessageVo> callback) {
        String key = category + "_" + subjectDomain + "_" + subjectId;
        // Only the wrapping and the map write are guarded; the key string is built before the try.
        try {
            messageCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void removeKeyedMessageCallback(int category, int subjectDomain, long subjectId) {
        // Removal mirrors registration, so the same category, subject domain and subject id are
        // needed.
        String key = category + "_" + subjectDomain + "_" + subjectId;
        try {
            messageCallbacks.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void notifyKeyedMessage(MessageVo value) {
        // The key is derived from the message itself: category value, subject domain value and
        // subject id, joined by "_". It has to equal the category_subjectDomain_subjectId key used in
        // setKeyedMessageCallback, and value must not be null.
        String key = value.getCategory().getValue() + "_"
                + value.getSubjectDomain().getValue() + "_"
                + value.getSubjectId();
        // getCategory and getSubjectDomain must also be non-null, because getValue is called on
        // each; for example category value 1, subject domain value 2 and subject id 30 look up
        // "1_2_30". There is no try here, so such a failure or an exception from the callback
        // reaches the caller.
        SuccessCallback<MessageVo> callback = messageCallbacks.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    /**
     * Although its keys look like those of messageCallbacksByKey, it is a separate map: a callback
     * set through setMessageCallback is never reached by notifyKeyedMessage, and the reverse.
     */
    private static Map<String, SuccessCallback<MessageVo>> messageCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Programme item
    // ─────────────────────────────────────────────────────────────────

    @Override
    public UserObservable getProgrammeItemSubject() {
        // Static subject created under the shared lock on first call.
        synchronized (lock) {
            if (programItemSubject == null) {
                programItemSubject = new UserObservable();
            }
            return programItemSubject;
        }
    }
    private static UserObservable programItemSubject;

    @Override
    public void notifyProgrammeItem(ProgrammeItem2Vo value) {
        // Items posted before the first getter call are dropped.
        if (programItemSubject != null) {
            programItemSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  String by key
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setStringCallbackByKey(String key, SuccessCallback<String> callback) {
        // The key is used as given; a null key makes ConcurrentHashMap throw NullPointerException,
        // and nothing here catches it.
        textCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeStringCallbackByKey(String key) {
        textCallbacks.remove(key);
    }

    @Override
    public void notifyStringByKey(String key, String value) {
        // Exact text match only; ConcurrentHashMap.get also throws NullPointerException on a null
        // key.
        SuccessCallback<String> callback = textCallbacks.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<String>> textCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Item state
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setItemStateCallback(String key, SuccessCallback<ItemState> callback) {
        // One callback per key; registering under an existing key replaces the earlier one.
        itemStateCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeItemStateCallback(String key) {
        itemStateCallbacks.remove(key);
    }

    @Override
    public void notifyItemState(String key, ItemState state) {
        // The state reaches the callback unchanged; an unknown key drops it.
        SuccessCallback<ItemState> callback = itemStateCallbacks.get(key);
        if (callback != null) {
            callback.onSuccess(state);
        }
    }
    private static Map<String, SuccessCallback<ItemState>> itemStateCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  String by key B
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setStringCallbackB(String key, SuccessCallback<String> callback) {
        // The B and C maps and textCallbacks are three separate stores, so the same key string can
        // hold a different callback in each.
        stringCallbacksB.put(key, ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeStringCallbackB(String key) {
        stringCallbacksB.remove(key);
    }

    @Override
    public void notifyStringB(String key, String value) {
        // Reaches only callbacks set through setStringCallbackB.
        SuccessCallback<String> callback = stringCallbacksB.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<String>> stringCallbacksB = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  String by key C
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setStringCallbackC(String key, SuccessCallback<String> callback) {
        // Keyed like the B map but stored separately; notifyStringC reads only this map.
        stringCallbacksC.put(key, ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeStringCallbackC(String key) {
        stringCallbacksC.remove(key);
    }

    @Override
    public void notifyStringC(String key, String value) {
        SuccessCallback<String> callback = stringCallbacksC.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<String>> stringCallbacksC = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Rating
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setRatingCallback(String key, SuccessCallback<RatingCreateVo> callback) {
        // Rating callbacks are keyed by caller-chosen text; null keys are rejected by
        // ConcurrentHashMap.
        ratingCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeRatingCallback(String key) {
        ratingCallbacks.remove(key);
    }

    @Override
    public void notifyRating(String key, RatingCreateVo value) {
        // The RatingCreateVo is passed through unchanged to the callback for that key.
        SuccessCallback<RatingCreateVo> callback = ratingCallbacks.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<RatingCreateVo>> ratingCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Flag
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setFlagCallback(String key, SuccessCallback<Boolean> callback) {
        // One Boolean callback per key; a later registration replaces it.
        flagCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeFlagCallback(String key) {
        flagCallbacks.remove(key);
    }

    @Override
    public void notifyFlag(String key, boolean value) {
        // The primitive value is boxed before delivery; an unknown key drops it.
        SuccessCallback<Boolean> callback = flagCallbacks.get(key);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
    private static Map<String, SuccessCallback<Boolean>> flagCallbacks = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  String list
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void addStringListener(SuccessCallback<String> callback) {
        stringListeners.add(ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeStringListener(SuccessCallback<String> callback) {
        stringListeners.remove(callback);
    }

    @Override
    public void notifyStringListeners(String value) {
        // Callbacks run in insertion order; none may add or remove stringListeners during this
        // loop, or the iterator throws ConcurrentModificationException.
        for (SuccessCallback<String> callback : stringListeners) {
            callback.onSuccess(value);
        }
    }
    private static List<SuccessCallback<String>> stringListeners = new ArrayList<>();

    // ─────────────────────────────────────────────────────────────────
    //  Action (delivered through the scheduler)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setActionCallback(SuccessCallback<SimpleAction> callback) {
        // Stored raw; the slot is read twice per notify, once to decide whether to post and again
        // at delivery.
        actionCallback = callback;
    }

    @Override
    public void clearActionCallback() {
        actionCallback = null;
    }

    @Override
    public void notifyAction(SimpleAction action) {
        // Observable.just rejects a null item with NullPointerException in RxJava 2, so action
        // must not be null. observeOn moves delivery to the Android main thread, so the callback
        // runs later even when this is called on the main thread, and never inside this call.
        if (actionCallback != null) {
            Observable.just(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                           @Override
                           public void accept(@NonNull Object value) throws Exception {
                               // The Consumer is raw, so the item arrives as Object and is cast
                               // back to the type just() was given.
                               onAction((SimpleAction) value);
                           }

                           public void onAction(@NonNull SimpleAction action) throws Exception {
                            // Read again when the item arrives, not captured at post time:
                            // clearing the slot in between drops the action, and replacing it
                            // delivers to the new callback.
                            SuccessCallback<SimpleAction> callback = NotifyManager.this.actionCallback;
                            if (callback != null) {
                                callback.onSuccess(action);
                            }
                        }
                    });
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Labeled action (delivered through the scheduler)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setLabeledActionCallback(SuccessCallback<LabeledAction> callback) {
        // Stored raw; read again at delivery time like the action slot above.
        labeledActionCallback = callback;
    }

    @Override
    public void clearLabeledActionCallback() {
        labeledActionCallback = null;
    }

    @Override
    public void notifyLabeledAction(LabeledAction labeled) {
        // Same scheduling as notifyAction: labeled must not be null, and delivery always happens
        // later on the Android main thread.
        if (labeledActionCallback != null) {
            Observable.just(labeled)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                           @Override
                           public void accept(@NonNull Object value) throws Exception {
                               onLabeled((LabeledAction) value);
                           }

                           public void onLabeled(@NonNull LabeledAction labeled) throws Exception {
                            // If the slot was cleared after posting, the labeled action is dropped
                            // at this check.
                            SuccessCallback<LabeledAction> callback = NotifyManager.this.labeledActionCallback;
                            if (callback != null) {
                                callback.onSuccess(labeled);
                            }
                        }
                    });
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  User tags subject
    // ─────────────────────────────────────────────────────────────────

    private static EventObservable userTagsSubject;

    @Override
    public EventObservable getUserTagsSubject() {
        // Created lazily under the shared lock; this class has no notify method for it.
        synchronized (lock) {
            if (userTagsSubject == null) {
                userTagsSubject = new EventObservable();
            }
            return userTagsSubject;
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  User tag callbacks
    // ─────────────────────────────────────────────────────────────────

    Set<SuccessCallback<NotifyDataForUserTags>> tagCallbacks = Collections.synchronizedSet(new HashSet());

    @Override
    public void addTagCallback(SuccessCallback<NotifyDataForUserTags> callback) {
        // Collections.synchronizedSet locks on the set itself, so this block takes the same
        // monitor the set uses internally. The HashSet ignores a callback that is already present.
        synchronized (tagCallbacks) {
            tagCallbacks.add(callback);
        }
    }

    @Override
    public void removeTagCallback(SuccessCallback<NotifyDataForUserTags> callback) {
        synchronized (tagCallbacks) {
            // Removal needs the same reference that was added; an absent callback leaves the set
            // unchanged.
            tagCallbacks.remove(callback);
        }
    }

    @Override
    public void notifyTags(NotifyDataForUserTags value) {
        synchronized (tagCallbacks) {
            // Callbacks run on a copy while the set's lock is held: a callback that adds or
            // removes on the same thread re-enters the lock and changes the set, not the list
            // being walked, so no ConcurrentModificationException. Other threads calling add or
            // remove wait until dispatch ends.
            List tmp = new ArrayList();
            tmp.addAll(tagCallbacks);
            Iterator iterator = tmp.iterator();
            while (iterator.hasNext()) {
                SuccessCallback callback = (SuccessCallback) iterator.next();
                try {
                    // Each call has its own try, so one failing callback does not stop the rest;
                    // the order follows HashSet iteration, not the order of adding.
                    callback.onSuccess(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Shared and common subjects
    // ─────────────────────────────────────────────────────────────────

    @Override
    public EventObservable getSharedSubject() {
        // The shared and common subjects are two separate objects, each created on its own first
        // call.
        synchronized (lock) {
            if (sharedSubjectField == null) {
                sharedSubjectField = new EventObservable();
            }
            return sharedSubjectField;
        }
    }
    private EventObservable sharedSubjectField;

    @Override
    public EventObservable getCommonSubject() {
        // Created under the shared lock and reused afterwards; no notify method here posts to it.
        synchronized (lock) {
            if (commonSubjectField == null) {
                commonSubjectField = new EventObservable();
            }
            return commonSubjectField;
        }
    }
    private EventObservable commonSubjectField;

    // ─────────────────────────────────────────────────────────────────
    //  Size
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setSizeCallback(SuccessCallback<Integer> callback) {
        // Stored raw and replaced by each later call.
        sizeCallback = callback;
    }

    @Override
    public void clearSizeCallback() {
        sizeCallback = null;
    }

    @Override
    public void notifySize(Integer value) {
        // The callback runs while the shared lock is held, so another thread calling any lazy
        // getter or getInstance's creation path waits until it returns. A getter called from
        // inside the callback on the same thread re-enters the lock and does not block.
        synchronized (lock) {
            if (sizeCallback != null) {
                sizeCallback.onSuccess(value);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Invitation
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setInvitationCallback(SuccessCallback<InvitationCodeInfoVo> callback) {
        // Stored raw, without adaptSingleListener, and replaced by each later call.
        invitationCallback = callback;
    }

    @Override
    public void clearInvitationCallback() {
        invitationCallback = null;
    }

    @Override
    public void notifyInvitation(InvitationCodeInfoVo value) {
        // The value is passed through unchanged; with no callback it is dropped.
        if (invitationCallback != null) {
            invitationCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Generic object subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public StreamBroadcaster getGenericSubject() {
        // Created on first call and returned unchanged afterwards.
        synchronized (lock) {
            if (genericSubjectField == null) {
                genericSubjectField = new StreamBroadcaster();
            }
            return genericSubjectField;
        }
    }
    private StreamBroadcaster genericSubjectField;

    @Override
    public void notifyGeneric(Object value) {
        // Posts any object, null included, to the generic subject's observers.
        if (genericSubjectField != null) {
            genericSubjectField.notifyObservers(value);
        }
    }

    @Override
    public void notifyGenericVoid() {
        // Posts with no argument, so observers get a bare signal instead of a value.
        if (genericSubjectField != null) {
            genericSubjectField.notifyObservers();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Notice subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public RecordBroadcaster getNoticeSubject() {
        // Lazily created under the shared lock; notifyNoticeSubject posts to it only once it
        // exists.
        synchronized (lock) {
            if (noticeSubjectField == null) {
                noticeSubjectField = new RecordBroadcaster();
            }
            return noticeSubjectField;
        }
    }
    private RecordBroadcaster noticeSubjectField;

    @Override
    public void notifyNoticeSubject() {
        // Carries no value; the NoticeInfoVo goes through notifyNotice and the separate callback
        // slot instead.
        if (noticeSubjectField != null) {
            noticeSubjectField.notifyObservers();
        }
    }

    @Override
    public void setNoticeCallback(SuccessCallback<NoticeInfoVo> callback) {
        // Independent of the notice subject: notifyNotice reaches only this callback, and
        // notifyNoticeSubject reaches only the subject's observers.
        noticeCallback = ObserverWrappers.adaptSingleListener(callback);
    }

    @Override
    public void clearNoticeCallback() {
        noticeCallback = null;
    }

    @Override
    public void notifyNotice(NoticeInfoVo value) {
        if (noticeCallback != null) {
            noticeCallback.onSuccess(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Course status
    // ─────────────────────────────────────────────────────────────────

    @Override
    public SessionObservable getCourseStatusSubject() {
        // Static subject created on first call and shared afterwards.
        synchronized (lock) {
            if (courseStatusSubject == null) {
                courseStatusSubject = new SessionObservable();
            }
            return courseStatusSubject;
        }
    }

    @Override
    public void notifyCourseStatus(CourseStatusChangeNtfVo value) {
        // Status changes posted before the subject exists are dropped.
        if (courseStatusSubject != null) {
            courseStatusSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Unread count
    // ─────────────────────────────────────────────────────────────────

    private static StateObservable unreadCountSubject = null;

    @Override
    public StateObservable getUnreadCountSubject() {
        // The unread-count subject is built only once, on the first call.
        synchronized (lock) {
            if (unreadCountSubject == null) {
                unreadCountSubject = new StateObservable();
            }
            return unreadCountSubject;
        }
    }

    @Override
    public void notifyUnreadCount(int count) {
        // The int count is boxed and posted as is; it is not stored here, so a later observer does
        // not get it from this method.
        if (unreadCountSubject != null) {
            unreadCountSubject.notifyObservers(count);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Study vo
    // ─────────────────────────────────────────────────────────────────

    private static ObservableCounter studyVoSubject = null;

    @Override
    public ObservableCounter getStudyVoSubject() {
        synchronized (lock) {
            if (studyVoSubject == null) {
                // Each ObservableCounter subject in this class is created with its own constructor
                // argument and kept in its own field.
                studyVoSubject = new ObservableCounter(1);
            }
            return studyVoSubject;
        }
    }

    @Override
    public void notifyStudyVo(StudyVo value) {
        // Study values posted before getStudyVoSubject has run are dropped.
        if (studyVoSubject != null) {
            studyVoSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Search keyword
    // ─────────────────────────────────────────────────────────────────

    private static ChangeAwareSubject searchKeywordSubject = null;

    @Override
    public ChangeAwareSubject getSearchKeywordSubject() {
        // Created on first call under the shared lock.
        synchronized (lock) {
            if (searchKeywordSubject == null) {
                searchKeywordSubject = new ChangeAwareSubject();
            }
            return searchKeywordSubject;
        }
    }

    @Override
    public void notifySearchKeyword(String value) {
        // The keyword string is passed through unchanged, null included.
        if (searchKeywordSubject != null) {
            searchKeywordSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Hot word
    // ─────────────────────────────────────────────────────────────────

    private static NotifyingObservable hotWordSubject = null;

    @Override
    public NotifyingObservable getHotWordSubject() {
        // Creation happens inside the lock; the field is returned after the block, so every caller
        // gets the one object created here.
        synchronized (lock) {
            if (hotWordSubject == null) {
                hotWordSubject = new NotifyingObservable();
            }
        }
        return hotWordSubject;
    }

    @Override
    public void notifyHotWord(HotWordData value) {
        // Hot words posted before the first getter call are dropped.
        if (hotWordSubject != null) {
            hotWordSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Refresh subject
    // ─────────────────────────────────────────────────────────────────

    private static ObservableCounter refreshSubject = null;

    @Override
    public ObservableCounter getRefreshSubject() {
        // Created on first call with its own constructor argument and reused afterwards.
        synchronized (lock) {
            if (refreshSubject == null) {
                refreshSubject = new ObservableCounter(3);
            }
            return refreshSubject;
        }
    }

    @Override
    public void notifyRefreshSubject() {
        // Posts with no argument.
        if (refreshSubject != null) {
            refreshSubject.notifyObservers();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Typed message list ("_"-separated key)
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void setMessageListCallbackTyped(int category, int domain, long id,
                                             SuccessCallback<List<MessageVo>> callback) {
        // Stored in messageListCallbacksAlt, which hasMessageListFor does not scan, under a
        // three-part key such as "1_2_30".
        String key = category + "_" + domain + "_" + id;
        try {
            messageListCallbacksAlt.put(key, ObserverWrappers.adaptSingleListener(callback));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void removeKeyedMessageListCallback(int category, int domain, long id) {
        try {
            // Removal rebuilds the same three-part key; an absent key is ignored.
            messageListCallbacksAlt.remove(category + "_" + domain + "_" + id);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void notifyKeyedMessageList(int category, int domain, long id,
                                        List<MessageVo> messages) {
        try {
            // Keys in this map have three parts, so only the exact key matches.
            SuccessCallback<List<MessageVo>> callback = messageListCallbacksAlt.get(category + "_" + domain + "_" + id);
            if (callback != null) {
                // The list is passed through unchanged; exceptions from the callback are printed
                // by the catch below, not thrown.
                callback.onSuccess(messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Separate from messageListCallbacks: notifyMessageList does not reach these entries, and
     * notifyKeyedMessageList does not reach those.
     */
    private static Map<String, SuccessCallback<List<MessageVo>>> messageListCallbacksAlt = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────────────────
    //  Boolean subscribers
    // ─────────────────────────────────────────────────────────────────

    private static Set<SuccessCallback<Boolean>> booleanSubscribers = new HashSet<>();

    @Override
    public void addBooleanSubscriber(SuccessCallback<Boolean> callback) {
        // The HashSet ignores a callback already present; the null test always passes, since the
        // set is created with the class.
        if (booleanSubscribers != null) {
            booleanSubscribers.add(callback);
        }
    }

    @Override
    public void removeBooleanSubscriber(SuccessCallback<Boolean> callback) {
        if (booleanSubscribers != null) {
            // Needs the same reference that was added.
            booleanSubscribers.remove(callback);
        }
    }

    @Override
    public void notifyBooleanSubscribers(boolean value) {
        if (booleanSubscribers != null) {
            // Order follows HashSet iteration; null entries are skipped, and callbacks must not
            // add or remove subscribers during this loop.
            for (SuccessCallback<Boolean> callback : booleanSubscribers) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Typed message list ("$"-separated key)
    // ─────────────────────────────────────────────────────────────────

    private static Map<String, SuccessCallback<List<MessageVo>>> messageListCallbacksB = new ConcurrentHashMap<>();

    @Override
    public void setTypedMessageListCallback(int subType, int category, int domain, long id,
                                             SuccessCallback<List<MessageVo>> callback) {
        try {
            // Stored raw under a "$" key with subType last, so (5, 1, 2, 30) becomes "1$2$30$5"; a
            // later registration with the same four values replaces it.
            messageListCallbacksB.put(buildDollarTypedKey(subType, category, domain, id), callback);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void removeTypedMessageListCallback(int subType, int category, int domain, long id) {
        try {
            // Removal needs all four values; another subType leaves the original entry.
            messageListCallbacksB.remove(buildDollarTypedKey(subType, category, domain, id));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void notifyTypedMessageList(int category, int domain, long id,
                                        List<MessageVo> messages) {
        try {
            // Every entry whose key starts with the three-part key plus "$" receives the list, so
            // "1$2$30$5" and "1$2$30$7" both match (1, 2, 30) while "1$2$300$5" does not.
            for (String mapKey : messageListCallbacksB.keySet()) {
                // Unlike dispatchMessageList there is no exact-match case, which fits since every
                // key here is built with four parts. An exception from one callback ends the loop,
                // so the remaining matches are skipped for this call.
                if (mapKey.startsWith(buildDollarKey(category, domain, id) + "$")) {
                    messageListCallbacksB.get(mapKey).onSuccess(messages);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Index subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public StatefulObservable getIndexSubject() {
        // Creation is locked; the field is read again after the block, returning the object
        // created here or earlier.
        synchronized (lock) {
            if (indexSubject == null) {
                indexSubject = new StatefulObservable();
            }
        }
        return indexSubject;
    }

    @Override
    public void notifyIndex(int value) {
        // The int is boxed and posted only if the subject already exists.
        if (indexSubject != null) {
            indexSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Event subject
    // ─────────────────────────────────────────────────────────────────

    @Override
    public EagerObservable getEventSubject() {
        // Same pattern as getIndexSubject: create inside the lock, return after it.
        synchronized (lock) {
            if (eventSubject == null) {
                eventSubject = new EagerObservable();
            }
        }
        return eventSubject;
    }

    @Override
    public void notifyEventSubject() {
        // Bare signal with no value; dropped before the first getter call.
        if (eventSubject != null) {
            eventSubject.notifyObservers();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Programme reverse
    // ─────────────────────────────────────────────────────────────────

    private static ObservableCounter programReverseSubject = null;

    @Override
    public ObservableCounter getProgrammeReverseSubject() {
        synchronized (lock) {
            if (programReverseSubject == null) {
                // Built once with its own constructor argument and shared afterwards.
                programReverseSubject = new ObservableCounter(7);
            }
            return programReverseSubject;
        }
    }

    @Override
    public void notifyProgrammeReverse(ProgramReverseNtfVo value) {
        // Posted only after getProgrammeReverseSubject has created the subject.
        if (programReverseSubject != null) {
            programReverseSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Study record
    // ─────────────────────────────────────────────────────────────────

    private static ObservableCounter studyRecordSubject = null;

    @Override
    public ObservableCounter getStudyRecordSubject() {
        synchronized (lock) {
            if (studyRecordSubject == null) {
                // Created on first call; notifyStudyRecord posts to it only afterwards.
                studyRecordSubject = new ObservableCounter(8);
            }
            return studyRecordSubject;
        }
    }

    @Override
    public void notifyStudyRecord(StudyRecordVo value) {
        if (studyRecordSubject != null) {
            studyRecordSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Boolean subject
    // ─────────────────────────────────────────────────────────────────

    private static ObservableCounter booleanSubject = null;

    @Override
    public ObservableCounter getBooleanSubject() {
        synchronized (lock) {
            if (booleanSubject == null) {
                // Created once; the boolean passed to notifyBooleanSubject is boxed before
                // posting.
                booleanSubject = new ObservableCounter(9);
            }
            return booleanSubject;
        }
    }

    @Override
    public void notifyBooleanSubject(boolean value) {
        if (booleanSubject != null) {
            booleanSubject.notifyObservers(value);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Id set
    // ─────────────────────────────────────────────────────────────────

    private static Set<Long> idSet = new HashSet<>();

    @Override
    public void addIdToSet(long id) {
        // The long is boxed to Long, and adding an id already present leaves the set unchanged.
        if (idSet != null) {
            idSet.add(id);
        }
    }

    @Override
    public void removeIdFromSet(long id) {
        if (idSet != null) {
            // HashSet.remove takes an Object, so the long is boxed to Long and matches the boxed
            // ids stored by addIdToSet.
            idSet.remove(id);
        }
    }

    @Override
    public boolean containsId(long id) {
        if (idSet != null) {
            // Returns whether the id was added and not removed since; an id never added gives
            // false.
            return idSet.contains(id);
        }
        return false;
    }

    // ─────────────────────────────────────────────────────────────────
    //  Private key-builder helpers
    // ─────────────────────────────────────────────────────────────────

    // The leading argument goes last, so the three-part key is a prefix of this one.
    private String buildTypedKey(int subType, int category, int type, long key) {
        // For example subType 5, category 1, type 2 and key 30 give "1_2_30_5".
        return category + "_" + type + "_" + key + "_" + subType;
    }

    /**
     * Three-part "$" key such as "1$2$30"; used only as the prefix that notifyTypedMessageList
     * extends with "$".
     */
    private String buildDollarKey(int category, int type, long key) {
        return category + "$" + type + "$" + key;
    }

    // The leading argument goes last, so the three-part key is a prefix of this one.
    private String buildDollarTypedKey(int subType, int category, int type, long key) {
        // For example subType 5, category 1, type 2 and key 30 give "1$2$30$5".
        return category + "$" + type + "$" + key + "$" + subType;
    }

    // ─────────────────────────────────────────────────────────────────
    //  Private message list helpers
    // ─────────────────────────────────────────────────────────────────

    private void putMessageListCallback(String key, SuccessCallback<List<MessageVo>> callback) {
        try {
            // Every message-list registration passes through here, so the stored object is the
            // adapted wrapper, and a failure to store it is only logged.
            messageListCallbacks.put(key, ObserverWrappers.adaptSingleListener(callback));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void removeMessageListCallback(String key) {
        try {
            // Removes one exact four-part key; other subTypes under the same three-part prefix
            // stay registered.
            messageListCallbacks.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void dispatchMessageList(String key, List<MessageVo> messages) {
        try {
            // The key set of a ConcurrentHashMap can be walked while other threads change the map;
            // the callbacks run inside the loop in no fixed order.
            for (String mapKey : messageListCallbacks.keySet()) {
                // A key matches when it equals the requested key or continues it after "_", so
                // "1_2_30" reaches "1_2_30_5" but not "1_2_300_5". An exception from one callback
                // ends the loop for the remaining matches.
                if (mapKey.equals(key) || mapKey.startsWith(key + "_")) {
                    messageListCallbacks.get(mapKey).onSuccess(messages);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────
    //  Buddy remark, nickname, add-buddy error
    // ─────────────────────────────────────────────────────────────────

    private final EventObservable markObservable = new EventObservable();
    /**
     * Like markObservable, created together with the instance and final, so these getters return a
     * non-null object without locking.
     */
    private final EventObservable nicknameObservable = new EventObservable();
    /**
     * Created eagerly and fed only by postAddBuddyError below.
     */
    private final EventObservable addBuddyErrorSubject = new EventObservable();

    @Override
    public EventObservable getMarkObservable() {
        return markObservable;
    }

    @Override
    public EventObservable getNicknameObservable() {
        return nicknameObservable;
    }

    @Override
    public EventObservable getAddBuddyErrorSubject() {
        return addBuddyErrorSubject;
    }

    @Override
    public void postAddBuddyError(Integer retCode) {
        // The return code is posted as given, null included, to every observer of
        // addBuddyErrorSubject; it is not stored for observers that subscribe later.
        addBuddyErrorSubject.notifyObservers(retCode);
    }
}
