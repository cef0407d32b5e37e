/*
 * Routes group live-room notifications to UI subscribers in three ways. First, per-group callback
 * maps are keyed by the group id's decimal text and hold one SuccessCallback per group: a
 * registering call stores it, the matching onX call looks it up and invokes it, and a paired call
 * removes it. Second, other events are wrapped in a TGroupNotifySubjectVo and posted through the
 * inherited publisher. Listeners built by subscribeWithFilters receive them when their group,
 * payload-type and identity filters select them, and pendingSubscriptions remembers each listener
 * so it can be unregistered. Third, lazily created observables are handed out by getters and
 * notified by paired methods, which do nothing until the getter has run.
 */
package app.core;

import android.util.Log;

import com.quavivik.ralnotor.business.content.vo.ProgramListVo;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupLaserPenNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWhiteBoardNotify;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerBaseVo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerPresentVo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupRecvResVo;
import com.quavivik.ralnotor.business.tgroup.object.IllegalNotificationVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandDownNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoCancelNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoListNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupLiveSaleNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupNotifySubjectVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupOpenClassVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecentlyRecordVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserNumChangedVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoUsableTimeVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizBaseVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizInfosVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizOtherAnswersVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizPublishAnswersVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.TGroupGiftNtfVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.group.TGroupActiveInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The publisher's element type is TGroupNotifySubjectVo, so every posted event pairs a group id
 * with a payload object, and the filters registered here inspect exactly those two parts plus, for
 * some payloads, an identity number.
 */
public class UINotifyProxyForTGroup extends ConcurrentPublisher<TGroupNotifySubjectVo> implements GroupNotifyListener {
    /**
     * Observables for the getter and notify pairs. Each stays null until its getter creates it
     * under lock, and the notify methods test for null instead of creating it, so events sent
     * before the getter runs are dropped.
     */
    private SignalSource flowObservable;
    private ProgressObservable roomCountObservable;
    private EventNotifier replyStateObservable;
    private TaskBroadcaster pptObservable;
    private UpdateNotifier stopLiveObservable;
    private DataNotifier groupPlanObservable;
    private ItemNotifier userNumObservable;
    private ViewNotifier liveSaleObservable;
    private SessionNotifier liveStateObservable;
    private TimerNotifier groupStateObservable;
    private ChangeBroadcaster intObservable;
    private ChangeBroadcaster strangerMsgObservable;
    private ChangeBroadcaster loginPageObservable;
    private ConfigBroadcaster durationObservable;
    private ProgressNotifier micObservable;
    private ObservableNotifier clearObservable;
    private DeprecatedObservable shareObservable;
    private ValueBroadcaster quizObservable;
    private PlayerObservable audienceObservable;
    private FlagBroadcaster notifyEmptyObservable;
    private CounterBroadcaster programNotifyObservable;
    private StateBroadcaster programObservable;
    private DeprecatedObservable cancelObservable;
    private DeprecatedObservable inviteObservable;
    private ListBroadcaster chatStateObservable;
    /**
     * Log tag used by subscribeByType when it records each group and type registration.
     */
    private final String tag2 = "UINotifyProxyForTGroup";
    /**
     * Unlike the observables above, this one is static. It is created by getProgramState and
     * notified, with no argument, by getUserState.
     */
    private static StatusNotifier roomObservable;
    /**
     * Monitor for getInstance and for every lazy observable getter. It is static, so synchronizing
     * on this.lock still locks the single class-wide array.
     */
    private static byte[] lock = new byte[0];
    /**
     * Volatile so that a thread which sees a non-null value in the unsynchronized first check of
     * getInstance also sees the fully constructed object, as the Java memory model guarantees for
     * volatile writes.
     */
    private static volatile UINotifyProxyForTGroup instance = null;
    /**
     * Per-group callback maps use String.valueOf(groupId) as key, so group 42 is stored under
     * "42". A second put for the same group replaces the earlier callback, and ConcurrentHashMap
     * rejects null keys and values with NullPointerException.
     */
    private static Map<String, SuccessCallback<TGroupOpenClassVo>> openClassCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<List<TGroupUserVo>>> groupUsersCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Long>> countCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Long>> onlineCountCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupQuizBaseVo>> quizCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupHandDownNotifyVo>> handDownCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupPptNotify>> pptCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupLaserPenNotify>> laserPenCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupWhiteBoardNotify>> whiteBoardCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupFlowerBaseVo>> flowerCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupRecvResVo>> flowerRecvCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupFlowerPresentVo>> flowerPresentCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupMicListVo>> micListCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupVideoNotify>> videoCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<String>> stringCallbacks = new ConcurrentHashMap<>();
    /**
     * Keys here come from buildKey as name plus underscore plus group id, so one group can hold
     * several callbacks, one per name. For example, ("mic", 12) is stored as "mic_12".
     */
    private static Map<String, SuccessCallback<Long>> keyedLongCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupRecentlyRecordVo>> recentRecordCallbacks = new ConcurrentHashMap<>();
    private static Vector<SuccessCallback<TGroupStopLiveNotifyInfo>> stopLiveVector = new Vector<>();

    private static Map<String, SuccessCallback<TGroupWBNotify>> wbCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Boolean>> booleanCallbacks = new ConcurrentHashMap<>();
    private static Vector<SuccessCallback<TGroupWBAuthorizeNotify>> wbAuthVector1 = new Vector<>();
    private static Vector<SuccessCallback<TGroupWBAuthorizeNotify>> wbAuthVector2 = new Vector<>();
    private static Map<String, SuccessCallback<ACInfo>> acCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<ACOptionInfo>> acOptionCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<ACOptionInfo>> secondAcOptionCallbacks = new ConcurrentHashMap<>();

    private static Map<String, SuccessCallback<Integer>> timeCountCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupVideoUsableTimeVo>> videoUsableCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupGiftNtfVo>> giftCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<TGroupGiftNtfVo>> giftCallbacks2 = new ConcurrentHashMap<>();
    /**
     * Latest quiz data per group, written by the save methods with an int group id turned into
     * text. Each save replaces the previous value for that group.
     */
    private static Map<String, TGroupQuizInfosVo> quizInfos = new ConcurrentHashMap<>();
    private static Map<String, TGroupQuizOtherAnswersVo> quizOtherAnswers = new ConcurrentHashMap<>();
    private static Map<String, TGroupQuizPublishAnswersVo> quizPublishAnswers = new ConcurrentHashMap<>();
    /**
     * Last status per group written by saveQuizResult. The status is stored before the reset
     * callback for that group is invoked.
     */
    private static Map<String, Integer> quizResults = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Integer>> quizResetCallbacks = new ConcurrentHashMap<>();

    private static Vector<SuccessCallback<GroupLiveInfoChangedVo>> groupFeatureVector = new Vector<>();
    /**
     * Maps each caller-supplied callback to the ValueListener registered for it with the
     * publisher. Because the key is the callback object, one callback can own only one
     * filter-based subscription at a time across all methods that use subscribeWithFilters.
     */
    private Map<SuccessCallback, ValueListener> pendingSubscriptions = new ConcurrentHashMap<>();

    private static Map<String, SuccessCallback<UserInfoPage>> channelStateCallbacks = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<Boolean>> booleanCallbacks2 = new ConcurrentHashMap<>();
    private static Map<String, SuccessCallback<ProtectionConfigVo>> protectionCallbacks = new ConcurrentHashMap<>();
    /**
     * A single slot shared by all groups. fetchLiveUsableTime overwrites it, subscribeLiveUsable
     * clears it, and onLiveUsableTime reads it without looking at the group id.
     */
    private SuccessCallback<GroupLiveUsableTimeVo> liveUsableCallback = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private UINotifyProxyForTGroup() {
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two racing threads from each constructing one.
     */
    public static UINotifyProxyForTGroup getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UINotifyProxyForTGroup();
                }

                // A thread that lost the race returns the instance the winning thread created
                // while this thread waited for the lock.
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void unsubscribeNotice(long groupId, SuccessCallback<TGroupOpenClassVo> callback) {
        // Despite the name, this registers: the adapted callback is stored under the group key,
        // replacing any earlier open-class callback for that group.
        openClassCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeNotice(long groupId) {
        // Drops the open-class callback for the group. Removing a group that has none is a no-op.
        openClassCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onOpenClass(long groupId, TGroupOpenClassVo groupOpenClassVo) {
        // Events for a group with no stored callback are dropped, not queued for a later
        // registration.
        SuccessCallback<TGroupOpenClassVo> callback = openClassCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(groupOpenClassVo);
    }

    @Override
    public void fetchUserList(long groupId, SuccessCallback<List<TGroupUserVo>> callback) {
        // Registers the user-list callback that onUserList invokes, and unsubscribeMember removes
        // it.
        groupUsersCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeMember(long groupId) {
        groupUsersCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onUserList(long groupId, List<TGroupUserVo> tGroupUserVoList) {
        // The list is passed through exactly as received; an empty or null list reaches the
        // callback unchanged.
        SuccessCallback<List<TGroupUserVo>> callback = groupUsersCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(tGroupUserVoList);
    }

    @Override
    public void fetchUserIds(long groupId, SuccessCallback<Long> callback) {
        // Registers a Long callback for the group. It is fired by subscribeLive and removed by
        // unsubscribeSpeak.
        countCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeSpeak(long groupId) {
        countCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void subscribeLive(long groupId) {
        // The value delivered is the group id itself, so subscribeLive(42) calls onSuccess(42L) on
        // the callback stored under "42".
        SuccessCallback<Long> callback = countCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(groupId);
    }

    @Override
    public void onActiveInfo(final long groupId, final TGroupActiveInfoVo activeInfoVo) {
        // Posts through the publisher instead of a map, so every listener registered by
        // fetchActiveInfo for this group can receive it.
        TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, activeInfoVo);
        post(sender);
    }

    @Override
    public void fetchActiveInfo(final long groupId, ValueListener<TGroupActiveInfoVo> listener) {
        // The filter compares the payload's exact runtime class, so subclasses of
        // TGroupActiveInfoVo do not match, unlike the instanceof test in fetchMute. The group id
        // is compared first, so the class check only runs for this group.
        MessageFilter<TGroupNotifySubjectVo> filter = new MessageFilter<TGroupNotifySubjectVo>() {

            @Override
            protected boolean matches(TGroupNotifySubjectVo message) {
                return message.getGroupId() == groupId && message.getData().getClass() == TGroupActiveInfoVo.class;
            }
        };

        // The listener is registered directly rather than through pendingSubscriptions, so
        // subscribeActiveInfo must later be handed the same listener object.
        register(listener, filter);
    }

    @Override
    public void subscribeActiveInfo(ValueListener<TGroupActiveInfoVo> listener) {
        // Unregisters the listener given, which must be the object earlier passed to
        // fetchActiveInfo.
        unregister(listener);
    }

    @Override
    public void fetchLongs(long groupId, SuccessCallback<Long> callback) {
        // Registers a Long callback in onlineCountCallbacks. unsubscribeLayout fires it and
        // unsubscribeComment removes it.
        onlineCountCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeComment(long groupId) {
        onlineCountCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void unsubscribeLayout(long groupId) {
        // Like subscribeLive, this passes the group id itself as the value, but it reads the
        // online-count map, not the count map.
        SuccessCallback<Long> callback = onlineCountCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(groupId);
    }

    @Override
    public void fetchQuizBase(long groupId, SuccessCallback<TGroupQuizBaseVo> callback) {
        // Stores the quiz-base callback that onQuizBase invokes and unsubscribeChat removes.
        quizCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeChat(long groupId) {
        quizCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizBase(long groupId, TGroupQuizBaseVo quizBaseVo) {
        SuccessCallback<TGroupQuizBaseVo> callback = quizCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(quizBaseVo);
    }

    @Override
    public void fetchHandDown(long groupId, SuccessCallback<TGroupHandDownNotifyVo> callback) {
        // Stored as given, without the adaptSingleListener wrapping most other maps use, so
        // onHandDown calls this object's onSuccess directly. A null callback makes
        // ConcurrentHashMap.put throw NullPointerException.
        handDownCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeWhiteBoard(long groupId) {
        // Removes the hand-down callback, not a whiteboard one; the method name and the map
        // differ.
        handDownCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onHandDown(long groupId, TGroupHandDownNotifyVo handDownNotifyVo) {
        SuccessCallback<TGroupHandDownNotifyVo> callback = handDownCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(handDownNotifyVo);
    }

    @Override
    public void fetchMicList(long groupId, SuccessCallback<TGroupMicListVo> callback) {
        // The filters select messages for this group whose payload is a TGroupMicListVo. Calling
        // again with the same callback replaces its earlier subscription.
        subscribeByType(groupId, TGroupMicListVo.class, callback);
    }

    @Override
    public void subscribeMicListChange(SuccessCallback<TGroupMicListVo> callback) {
        // Removes the subscription by callback identity, so the caller must pass the same object
        // it passed to fetchMicList.
        removeSubscription(callback);
    }

    @Override
    public void onMicList(final long groupId, final TGroupMicListVo tGroupMicListVo) {
        // Each mic-list update becomes a posted message, so every subscriber for this group and
        // type can receive it.
        TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, tGroupMicListVo);
        post(sender);
    }

    @Override
    public void fetchString(long groupId, SuccessCallback<String> callback) {
        // Stored as given, like the hand-down and recent-record callbacks. onStringNotify invokes
        // it and unsubscribeSaleInfo removes it.
        stringCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeSaleInfo(long groupId) {
        stringCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onStringNotify(long groupId, String s) {
        SuccessCallback<String> callback = stringCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(s);
    }

    @Override
    public void subscribeFlowers(long groupId, SuccessCallback<TGroupFlowerBaseVo> callback) {
        // Registers the flower callback that onFlowerBase invokes. unsubscribeVideo is the call
        // that removes it.
        flowerCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeVideo(long groupId) {
        flowerCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onFlowerBase(long groupId, TGroupFlowerBaseVo flowerBaseVo) {
        SuccessCallback<TGroupFlowerBaseVo> callback = flowerCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(flowerBaseVo);
        // Runs after the per-group callback and runs even when no callback is registered, so the
        // flower state observers receive true for every flower event.
        ServiceLocator.getInstance().getTaskRepository().getFlowerState().notifyObservers(true);
    }

    @Override
    public void fetchRecvRes(long groupId, SuccessCallback<TGroupRecvResVo> callback) {
        // Stores the receive-result callback that onRecvRes invokes and unsubscribeRecord removes.
        flowerRecvCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeRecord(long groupId) {
        flowerRecvCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onRecvRes(long groupId, TGroupRecvResVo recvResVo) {
        SuccessCallback<TGroupRecvResVo> callback = flowerRecvCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(recvResVo);
    }

    @Override
    public void fetchFlowerPresent(long groupId, SuccessCallback<TGroupFlowerPresentVo> callback) {
        // Stores the present callback that onFlowerPresent invokes and unsubscribeHand removes.
        flowerPresentCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeHand(long groupId) {
        flowerPresentCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onFlowerPresent(long groupId, TGroupFlowerPresentVo flowerPresentVo) {
        SuccessCallback<TGroupFlowerPresentVo> callback = flowerPresentCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(flowerPresentVo);
    }

    @Override
    public TimerNotifier getCommentState() {
        // Lazy creation under the shared lock, so concurrent first calls still get one
        // TimerNotifier, and every later call returns that same object.
        synchronized (this.lock) {
            if (this.groupStateObservable == null) {
                this.groupStateObservable = new TimerNotifier();
            }

            return this.groupStateObservable;
        }
    }

    @Override
    public void unsubscribeSpeaker2(long groupId) {
        // Reads the field without the lock. If getCommentState has not run yet, the group id is
        // dropped; otherwise observers receive it.
        if (this.groupStateObservable != null) {
            this.groupStateObservable.notifyObservers(groupId);
        }
    }

    @Override
    public ChangeBroadcaster getStrangerMsgSubject() {
        // Same lazy pattern as the other getters. The observable returned stays the one instance
        // for the object's life.
        synchronized (this.lock) {
            if (this.strangerMsgObservable == null) {
                this.strangerMsgObservable = new ChangeBroadcaster();
            }

            return this.strangerMsgObservable;
        }
    }

    @Override
    public ChangeBroadcaster getMediaRepository() {
        synchronized (this.lock) {
            // Returns the observable held in loginPageObservable, created on the first call.
            if (this.loginPageObservable == null) {
                this.loginPageObservable = new ChangeBroadcaster();
            }

            return this.loginPageObservable;
        }
    }

    @Override
    public ChangeBroadcaster getGroupMuteSubject() {
        synchronized (this.lock) {
            // Creates the observable that handleCode feeds with integer codes.
            if (this.intObservable == null) {
                this.intObservable = new ChangeBroadcaster();
            }

            return this.intObservable;
        }
    }

    /**
     * No-op until getGroupMuteSubject has created the observable, so codes arriving earlier are lost.
     */
    @Override
    public void handleCode(int code) {
        if (this.intObservable != null) {
            this.intObservable.notifyObservers(code);
        }

    }

    @Override
    public ObservableNotifier getMemberState() {
        synchronized (this.lock) {
            if (this.clearObservable == null) {
                this.clearObservable = new ObservableNotifier();
            }

            return this.clearObservable;
        }
    }

    @Override
    public void clearAllListeners() {
        // Notifies the member-state observers with no argument. It does not touch any callback map
        // or publisher subscription.
        if (this.clearObservable != null) {
            this.clearObservable.notifyObservers();
        }

    }

    @Override
    public ProgressNotifier getSpeakState() {
        synchronized (this.lock) {
            // Creates the observable that onSpeakCode feeds.
            if (this.micObservable == null) {
                this.micObservable = new ProgressNotifier();
            }

            return this.micObservable;
        }
    }

    @Override
    public void onSpeakCode(int code) {
        // Skipped silently when getSpeakState has not yet created the observable.
        if (this.micObservable != null) {
            this.micObservable.notifyObservers(code);
        }

    }

    @Override
    public DeprecatedObservable getVideoState() {
        synchronized (this.lock) {
            // The getVideoState observable is the one onObject notifies.
            if (this.shareObservable == null) {
                this.shareObservable = new DeprecatedObservable();
            }

            return this.shareObservable;
        }
    }

    @Override
    public void onObject(Object obj) {
        // Passes the object through unchanged, whatever its type.
        if (this.shareObservable != null) {
            this.shareObservable.notifyObservers(obj);
        }

    }

    @Override
    public DeprecatedObservable getLayoutState() {
        synchronized (this.lock) {
            // The getLayoutState observable is the one onObjectNotify notifies.
            if (this.inviteObservable == null) {
                this.inviteObservable = new DeprecatedObservable();
            }

            return this.inviteObservable;
        }
    }

    @Override
    public void onObjectNotify(Object obj) {
        if (this.inviteObservable != null) {
            this.inviteObservable.notifyObservers(obj);
        }

    }

    @Override
    public void fetchPpt(long groupId, SuccessCallback<TGroupPptNotify> callback) {
        // Stores the PPT callback that onPpt invokes. unsubscribeLive is the call that removes it.
        pptCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeLive(long groupId) {
        pptCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onPpt(long groupId, TGroupPptNotify pptNotify) {
        SuccessCallback<TGroupPptNotify> callback = pptCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(pptNotify);
    }

    @Override
    public void fetchLaserPens(long groupId, SuccessCallback<TGroupLaserPenNotify> callback) {
        // Stores the laser-pen callback that onLaserPenNotify invokes and unsubscribeExit removes.
        laserPenCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeExit(long groupId) {
        laserPenCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onLaserPenNotify(long groupId, TGroupLaserPenNotify laserPenNotify) {
        SuccessCallback<TGroupLaserPenNotify> callback = laserPenCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(laserPenNotify);
    }

    @Override
    public void fetchWhiteBoard(long groupId, SuccessCallback<TGroupWhiteBoardNotify> callback) {
        // Stores the whiteboard callback that onWhiteBoard invokes and unsubscribeAnnounce
        // removes.
        whiteBoardCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeAnnounce(long groupId) {
        whiteBoardCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onWhiteBoard(long groupId, TGroupWhiteBoardNotify whiteBoard) {
        SuccessCallback<TGroupWhiteBoardNotify> callback = whiteBoardCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(whiteBoard);
    }

    @Override
    public void fetchByKey(String key, long groupId, SuccessCallback<Long> callback) {
        // The composite key lets one group hold several Long callbacks, one per name. A repeat of
        // the same name and group replaces the earlier one.
        keyedLongCallbacks.put(buildKey(key, groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void onStringLong(String key, long l) {
        // Builds the same composite key from the name and number, so onStringLong("mic", 12)
        // removes what fetchByKey("mic", 12, cb) stored.
        keyedLongCallbacks.remove(buildKey(key, l));
    }

    /**
     * Fires every keyed callback whose key ends with "_" and the group id's decimal text, passing
     * the id itself as the value. Keys are built as name_id, so for groupId 12 "mic_12" matches
     * and "mic_123" does not. The ConcurrentHashMap iterator is weakly consistent,
     * so a callback may add or remove entries during this loop without a
     * ConcurrentModificationException.
     */
    @Override
    public void unsubscribeStream(long groupId) {
        Set<Entry<String, SuccessCallback<Long>>> entrys = keyedLongCallbacks.entrySet();
        Iterator<Entry<String, SuccessCallback<Long>>> iterator = entrys.iterator();
        Entry<String, SuccessCallback<Long>> entry = null;
        String key = null;
        SuccessCallback<Long> callback = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (entry == null) {
                continue;
            }
            key = entry.getKey();
            callback = entry.getValue();
            if (key != null && key.endsWith("_" + groupId) && callback != null) {
                callback.onSuccess(groupId);
            }
        }
    }

    @Override
    public ValueBroadcaster getWhiteBoardState() {
        synchronized (this.lock) {
            // Creates the observable kept in quizObservable and returned by getWhiteBoardState.
            if (this.quizObservable == null) {
                this.quizObservable = new ValueBroadcaster();
            }

            return this.quizObservable;
        }
    }

    @Override
    public ListBroadcaster getChatState() {
        synchronized (this.lock) {
            // Creates the chat-state observable on first use.
            if (this.chatStateObservable == null) {
                this.chatStateObservable = new ListBroadcaster();
            }

            return this.chatStateObservable;
        }
    }

    @Override
    public PlayerObservable getSaleInfoState() {
        synchronized (this.lock) {
            // Creates the observable that getExitState notifies.
            if (this.audienceObservable == null) {
                this.audienceObservable = new PlayerObservable();
            }

            return this.audienceObservable;
        }
    }

    @Override
    public void getExitState() {
        // Notifies with no argument and only if getSaleInfoState has already created the
        // observable.
        if (this.audienceObservable != null) {
            this.audienceObservable.notifyObservers();
        }

    }

    @Override
    public void fetchRecentRecord(long groupId, SuccessCallback<TGroupRecentlyRecordVo> callback) {
        // Stored as given. onRecentRecord invokes it and unsubscribeMic removes it.
        recentRecordCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeMic(long groupId) {
        recentRecordCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onRecentRecord(long groupId, TGroupRecentlyRecordVo recentlyRecordVo) {
        SuccessCallback<TGroupRecentlyRecordVo> callback = recentRecordCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(recentlyRecordVo);
    }

    @Override
    public void fetchMicUsers(long groupId, SuccessCallback<Long> callback) {
        // Selects Long payloads for the group. These come from unsubscribeReply, which posts the
        // group id boxed as its payload.
        subscribeByType(groupId, Long.class, callback);
    }

    @Override
    public void subscribeLongs(SuccessCallback<Long> callback) {
        removeSubscription(callback);
    }

    @Override
    public void unsubscribeReply(final long groupId) {
        // For group 42 the message carries group 42 and payload 42L, which the Long type filter of
        // fetchMicUsers accepts.
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, Long.valueOf(groupId));
        post(sender);
    }

    @Override
    public void fetchStopLiveInfo(final long groupId, SuccessCallback<TGroupStopLiveNotifyInfo> callback) {
        // The filters select TGroupStopLiveNotifyInfo messages whose group id matches. onStopLive
        // takes that id from the payload itself.
        subscribeByType(groupId, TGroupStopLiveNotifyInfo.class, callback);
    }

    @Override
    public void fetchStopLive(long groupId, SuccessCallback<TGroupStopLiveNotifyInfo> callback) {
        // The group id is ignored; removal goes only by the callback object.
        removeSubscription(callback);
    }

    @Override
    public void onStopLive(TGroupStopLiveNotifyInfo stopLiveNotifyInfo) {
        // A null notification is dropped. Otherwise the group id used for filtering comes from the
        // notification's own getGroupId.
        if (stopLiveNotifyInfo != null) {
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(stopLiveNotifyInfo.getGroupId(), stopLiveNotifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchReplyCount(long groupId, SuccessCallback<Integer> callback) {
        // Selects Integer payloads for the group, which onSpeakCount posts. This is separate from
        // the map-based fetchSpeakerCount.
        subscribeByType(groupId, Integer.class, callback);
    }

    @Override
    public void subscribeCount(SuccessCallback<Integer> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onSpeakCount(final long groupId, Integer count) {
        // The count is posted without a null check, as the boxed Integer it arrived as.
        TGroupNotifySubjectVo notifyVo = new TGroupNotifySubjectVo(groupId, count);
        post(notifyVo);
    }

    @Override
    public ConfigBroadcaster getHandState() {
        synchronized (this.lock) {
            // Creates the observable that unsubscribeClose feeds with a group id.
            if (this.durationObservable == null) {
                this.durationObservable = new ConfigBroadcaster();
            }

            return this.durationObservable;
        }
    }

    @Override
    public void unsubscribeClose(long groupId) {
        if (this.durationObservable != null) {
            // Observers receive the group id. Nothing is sent if getHandState has not run.
            this.durationObservable.notifyObservers(groupId);
        }

    }

    @Override
    public CounterBroadcaster getLiveState() {
        synchronized (this.lock) {
            // Creates the observable that onProgram feeds.
            if (this.programNotifyObservable == null) {
                this.programNotifyObservable = new CounterBroadcaster();
            }

            return this.programNotifyObservable;
        }
    }

    @Override
    public void onProgram(TGroupProgramNotify programNotify) {
        // The program notification is forwarded as received, only once getLiveState has created
        // the observable.
        if (this.programNotifyObservable != null) {
            this.programNotifyObservable.notifyObservers(programNotify);
        }
    }

    @Override
    public StateBroadcaster getSpeakerRoomState() {
        synchronized (this.lock) {
            // Creates the observable that onProgramList feeds.
            if (this.programObservable == null) {
                this.programObservable = new StateBroadcaster();
            }

            return this.programObservable;
        }
    }

    @Override
    public void onProgramList(ProgramListVo programListVo) {
        if (this.programObservable != null) {
            this.programObservable.notifyObservers(programListVo);
        }
    }

    @Override
    public FlagBroadcaster getRecordState() {
        synchronized (this.lock) {
            // Creates the observable that getCloseState notifies with no argument.
            if (this.notifyEmptyObservable == null) {
                this.notifyEmptyObservable = new FlagBroadcaster();
            }

            return this.notifyEmptyObservable;
        }
    }

    @Override
    public void getCloseState() {
        if (this.notifyEmptyObservable != null) {
            this.notifyEmptyObservable.notifyObservers();
        }
    }

    @Override
    public void fetchWbNotify(long groupId, SuccessCallback<TGroupWBNotify> callback) {
        // Stores the whiteboard-notify callback that onWbNotify invokes. unsubscribePpt is the
        // call that removes it.
        wbCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribePpt(long groupId) {
        wbCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onWbNotify(long groupId, TGroupWBNotify wbNotify) {
        SuccessCallback<TGroupWBNotify> callback = wbCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(wbNotify);
    }

    @Override
    public void fetchVideoNotify(long groupId, SuccessCallback<TGroupVideoNotify> callback) {
        // The filters select TGroupVideoNotify messages for this group, which onVideoNotify posts.
        subscribeByType(groupId, TGroupVideoNotify.class, callback);
    }

    @Override
    public void subscribeVideoNotify(SuccessCallback<TGroupVideoNotify> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onVideoNotify(final long groupId, final TGroupVideoNotify videoNotify) {
        TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, videoNotify);
        post(sender);
    }

    @Override
    public DeprecatedObservable getStreamState() {
        synchronized (this.lock) {
            // Creates the observable that onMemberObject feeds.
            if (this.cancelObservable == null) {
                this.cancelObservable = new DeprecatedObservable();
            }

            return this.cancelObservable;
        }
    }

    @Override
    public void onMemberObject(Object obj) {
        if (this.cancelObservable != null) {
            this.cancelObservable.notifyObservers(obj);
        }

    }

    @Override
    public void fetchLaserPenState(long groupId, SuccessCallback<Boolean> callback) {
        // Stores a Boolean callback in booleanCallbacks, which setEnabled fires and
        // unsubscribeLaserPen clears. booleanCallbacks2 is a separate map.
        booleanCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeLaserPen(long groupId) {
        booleanCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void setEnabled(long groupId, boolean enabled) {
        SuccessCallback<Boolean> callback = booleanCallbacks.get(String.valueOf(groupId));
        // The primitive flag is autoboxed to Boolean before it reaches the callback.
        if (callback != null) callback.onSuccess(enabled);
    }

    @Override
    public void fetchQuizAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback) {
        // Identity 1 selects authorize events from onWbAuthorize, which stamps 1. Events stamped 2
        // by onMemberWbAuthorize fail this filter even for the same group.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupWBAuthorizeNotify.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(1);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchSaleAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback) {
        // Removes by callback object only; the group id is not used.
        removeSubscription(callback);
    }

    @Override
    public void onWbAuthorize(long groupId, TGroupWBAuthorizeNotify wbAuthorize) {
        if (wbAuthorize != null) {
            // The identity is written into the caller's object before posting, so the argument is
            // changed in place. A null argument is ignored.
            wbAuthorize.setIdentity(1);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, wbAuthorize);
            post(sender);
        }
    }

    @Override
    public void fetchWbAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback) {
        // Identity 2 pairs this subscription with onMemberWbAuthorize, keeping it apart from the
        // identity-1 listeners of fetchQuizAuthorize.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupWBAuthorizeNotify.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(2);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchProgramAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMemberWbAuthorize(long groupId, TGroupWBAuthorizeNotify wbAuthorize) {
        if (wbAuthorize != null) {
            // Stamps 2 on the caller's object. If the same object later passes through
            // onWbAuthorize, it becomes 1.
            wbAuthorize.setIdentity(2);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, wbAuthorize);
            post(sender);
        }
    }

    @Override
    public EventNotifier getReplyState() {
        synchronized (this.lock) {
            // Lazily creates the reply-state observable under the shared lock.
            if (this.replyStateObservable == null) {
                this.replyStateObservable = new EventNotifier();
            }

            return this.replyStateObservable;
        }
    }

    @Override
    public SessionNotifier getAnnounceState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in liveStateObservable.
            if (this.liveStateObservable == null) {
                this.liveStateObservable = new SessionNotifier();
            }

            return this.liveStateObservable;
        }
    }

    @Override
    public TaskBroadcaster getMicState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in pptObservable and returned by getMicState.
            if (this.pptObservable == null) {
                this.pptObservable = new TaskBroadcaster();
            }

            return this.pptObservable;
        }
    }

    @Override
    public UpdateNotifier getSaleState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in stopLiveObservable and returned by
            // getSaleState.
            if (this.stopLiveObservable == null) {
                this.stopLiveObservable = new UpdateNotifier();
            }

            return this.stopLiveObservable;
        }
    }

    @Override
    public DataNotifier getPptState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in groupPlanObservable.
            if (this.groupPlanObservable == null) {
                this.groupPlanObservable = new DataNotifier();
            }

            return this.groupPlanObservable;
        }
    }

    @Override
    public ItemNotifier getQuizState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in userNumObservable and returned by
            // getQuizState.
            if (this.userNumObservable == null) {
                this.userNumObservable = new ItemNotifier();
            }

            return this.userNumObservable;
        }
    }

    @Override
    public void fetchQuizInfo(long groupId, SuccessCallback<ACInfo> callback) {
        // Stores the callback that onQuizInfo invokes and unsubscribeSale removes.
        acCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeSale(long groupId) {
        acCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizInfo(long groupId, ACInfo quizInfo) {
        SuccessCallback<ACInfo> callback = acCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(quizInfo);
    }

    @Override
    public void fetchQuizOptions(long groupId, SuccessCallback<ACOptionInfo> callback) {
        // Stores the callback that onQuizOptionAnswer invokes. onQuizOption uses a second map, so
        // the entry point called decides which callback receives an option.
        acOptionCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeQuiz(long groupId) {
        acOptionCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizOptionAnswer(long groupId, ACOptionInfo optionInfo) {
        SuccessCallback<ACOptionInfo> callback = acOptionCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(optionInfo);
    }

    @Override
    public void fetchQuizOptionResults(long groupId, SuccessCallback<ACOptionInfo> callback) {
        // This second option map is fed only by onQuizOption and cleared by unsubscribeFlower.
        secondAcOptionCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeFlower(long groupId) {
        secondAcOptionCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizOption(long groupId, ACOptionInfo optionInfo) {
        SuccessCallback<ACOptionInfo> callback = secondAcOptionCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(optionInfo);
    }

    @Override
    public void fetchSpeakerCount(long groupId, SuccessCallback<Integer> callback) {
        // Stores the callback that onCount invokes. It is keyed per group and unrelated to the
        // publisher-based fetchReplyCount.
        timeCountCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeSpeaker(long groupId) {
        timeCountCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onCount(long groupId, Integer count) {
        SuccessCallback<Integer> callback = timeCountCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(count);
    }

    @Override
    public void fetchVideoUsableTime(long groupId, SuccessCallback<TGroupVideoUsableTimeVo> callback) {
        // Stores the callback that onVideoUsableTime invokes. unsubscribeProgram is the call that
        // removes it.
        videoUsableCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeProgram(long groupId) {
        videoUsableCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onVideoUsableTime(long groupId, TGroupVideoUsableTimeVo usableTimeVo) {
        SuccessCallback<TGroupVideoUsableTimeVo> callback = videoUsableCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(usableTimeVo);
    }

    @Override
    public void fetchMute(long groupId, SuccessCallback<TGroupMuteNtfVo> callback) {
        // The inline filter uses instanceof, so subclasses of TGroupMuteNtfVo match and a null
        // payload never does.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = new MessageFilter<TGroupNotifySubjectVo>() {
            @Override
            protected boolean matches(TGroupNotifySubjectVo message) {
                return message.getData() instanceof TGroupMuteNtfVo;
            }
        };
        subscribeWithFilters(callback, groupIdFilter, classFilter);
    }

    @Override
    public void subscribeMute(SuccessCallback<TGroupMuteNtfVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMute(final long groupId, final TGroupMuteNtfVo muteNtfVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, muteNtfVo);
        post(sender);
    }

    private MessageFilter<TGroupNotifySubjectVo> groupIdFilter(final long groupId) {
        // Captures the id and compares it by plain long equality with each message's group id.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = new MessageFilter<TGroupNotifySubjectVo>() {

            @Override
            protected boolean matches(TGroupNotifySubjectVo message) {
                return groupId == message.getGroupId();
            }
        };
        return groupIdFilter;
    }

    // Matches notifications whose payload carries the given identity value
    private MessageFilter<TGroupNotifySubjectVo> identityFilter(final int identity) {
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = new MessageFilter<TGroupNotifySubjectVo>() {

            @Override
            protected boolean matches(TGroupNotifySubjectVo message) {
                // GroupNotifyInfo is tested first. A payload of any other type returns false, so
                // pairing this filter with a third payload type would select nothing.
                if (message.getData() instanceof GroupNotifyInfo) {
                    return identity == ((GroupNotifyInfo) message.getData()).getIdentity();
                } else if (message.getData() instanceof TGroupWBAuthorizeNotify) {
                    return identity == ((TGroupWBAuthorizeNotify) message.getData()).getIdentity();
                }
                return false;
            }

        };
        return idetityFilter;
    }

    private void removeSubscription(SuccessCallback callback) {
        // The listener is null when the callback has no subscription, and it is passed to
        // unregister either way. A null callback makes ConcurrentHashMap.get throw
        // NullPointerException.
        ValueListener listener = pendingSubscriptions.get(callback);
        unregister(listener);
        // Removed after unregistering, so the map never lacks an entry for a listener that is
        // still registered.
        pendingSubscriptions.remove(callback);
    }

    @Override
    public void fetchInviteVideo(long groupId, SuccessCallback<TGroupInviteVideoNotifyVo> callback) {
        // The filters select this group's invite-video messages. subscribeInviteVideo selects the
        // same type from every group.
        subscribeByType(groupId, TGroupInviteVideoNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideo(SuccessCallback<TGroupInviteVideoNotifyVo> callback) {
        // Type filter only, so invitations from any group arrive. Reusing a callback already
        // passed to fetchInviteVideo replaces that subscription.
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupInviteVideoNotifyVo.class);
        subscribeWithFilters(callback, classFilter);
    }

    @Override
    public void subscribeVideoInvite(SuccessCallback<TGroupInviteVideoNotifyVo> callback) {
        // Removes whichever invite-video subscription the callback currently holds, whether it
        // came from the group-scoped or the all-group form.
        removeSubscription(callback);
    }

    @Override
    public void onInviteVideo(final long groupId, final TGroupInviteVideoNotifyVo inviteVideoNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, inviteVideoNotifyVo);
        post(sender);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fetchInviteVideoCancel(long groupId, SuccessCallback<TGroupInviteVideoCancelNotifyVo> callback) {
        // The filters select TGroupInviteVideoCancelNotifyVo messages for this group, which
        // onInviteVideoCancel posts.
        subscribeByType(groupId, TGroupInviteVideoCancelNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideoCancel(SuccessCallback<TGroupInviteVideoCancelNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void fetchGifts(long groupId, SuccessCallback<TGroupGiftNtfVo> callback) {
        // Stored as given in giftCallbacks, which onGiftNtf reads. onGift reads the separate
        // giftCallbacks2.
        giftCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeRoom(long groupId) {
        giftCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onGiftNtf(long groupId, TGroupGiftNtfVo giftNtfVo) {
        SuccessCallback<TGroupGiftNtfVo> callback = giftCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(giftNtfVo);
    }

    @Override
    public void fetchGift(long groupId, SuccessCallback<TGroupGiftNtfVo> callback) {
        // Second gift map: fetchGift and onGift pair with each other, and unsubscribeUser clears
        // it.
        giftCallbacks2.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeUser(long groupId) {
        giftCallbacks2.remove(String.valueOf(groupId));
    }

    @Override
    public void onGift(long groupId, TGroupGiftNtfVo giftNtfVo) {
        SuccessCallback<TGroupGiftNtfVo> callback = giftCallbacks2.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(giftNtfVo);
    }

    @Override
    public ViewNotifier getFlowerState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in liveSaleObservable.
            if (this.liveSaleObservable == null) {
                this.liveSaleObservable = new ViewNotifier();
            }

            return this.liveSaleObservable;
        }
    }

    @Override
    public void onInviteVideoCancel(final long groupId, final TGroupInviteVideoCancelNotifyVo inviteVideoCancelMsg) {
        // Posts the cancel message so fetchInviteVideoCancel listeners for this group can receive
        // it.
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, inviteVideoCancelMsg);
        post(sender);
    }

    @Override
    public void fetchMicReplyInvite(long groupId, SuccessCallback<TGroupMicReplyInviteNotifyVo> callback) {
        // The filters select mic reply-invite messages for this group.
        subscribeByType(groupId, TGroupMicReplyInviteNotifyVo.class, callback);
    }

    @Override
    public void subscribeMicReplyInvite(SuccessCallback<TGroupMicReplyInviteNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMicReplyInvite(final long groupId, final TGroupMicReplyInviteNotifyVo replyInviteNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, replyInviteNotifyVo);
        post(sender);
    }

    @Override
    public void fetchInviteVideoList(long groupId, SuccessCallback<TGroupInviteVideoListNotifyVo> callback) {
        // The filters select invite-video list messages for this group.
        subscribeByType(groupId, TGroupInviteVideoListNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideoList(SuccessCallback<TGroupInviteVideoListNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteVideoList(final long groupId, final TGroupInviteVideoListNotifyVo notifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, notifyVo);
        post(sender);
    }

    @Override
    public void fetchInviteVideoAnswer(long groupId, SuccessCallback<TGroupInviteVideoAnswerNotifyVo> callback) {
        // The filters select invite-video answer messages for this group.
        subscribeByType(groupId, TGroupInviteVideoAnswerNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideoAnswer(SuccessCallback<TGroupInviteVideoAnswerNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteVideoAnswer(final long groupId, final TGroupInviteVideoAnswerNotifyVo notifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, notifyVo);
        post(sender);
    }

    /**
     * The Class<T> parameter ties the type filter to the callback's type, so the listener built in
     * subscribeWithFilters is handed values of the type the callback expects.
     */
    private <T> void subscribeByType(final long groupId, Class<T> clazz, SuccessCallback<T> callback) {
        Log.d(tag2, "register_Id_Type group:" + groupId + " " + clazz);
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(clazz);
        subscribeWithFilters(callback, groupIdFilter, classFilter);
    }

    private <T> void subscribeWithFilters(final SuccessCallback<T> callback, MessageFilter<TGroupNotifySubjectVo>... filters) {
        // Drops an earlier subscription for the same callback first. Otherwise the old listener
        // would stay registered while the map pointed only at the new one, leaving no way to
        // unregister it.
        if (pendingSubscriptions.get(callback) != null) {
            removeSubscription(callback);
        }
        // Adapter from the publisher's ValueListener to the caller's SuccessCallback. It forwards
        // each value and adds nothing else.
        ValueListener<T> listener = new ValueListener<T>() {

            @Override
            public void onValue(T value) {
                callback.onSuccess(value);
            }

        };
        // The mapping is stored before registering, so the listener can already be found by
        // removeSubscription when it is registered.
        pendingSubscriptions.put(callback, listener);
        register(listener, filters);
    }

    @Override
    public void subscribeIllegalNotify(SuccessCallback<IllegalNotificationVo> callback) {
        // Type filter only, so illegal-content notices from every group reach the callback.
        subscribeWithFilters(callback, typeFilter(IllegalNotificationVo.class));
    }

    @Override
    public void subscribeIllegal(SuccessCallback<IllegalNotificationVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onIllegal(IllegalNotificationVo illegalNotificationVo) {
        // The group id comes from the notice. Unlike onStopLive, a null argument is not filtered
        // out and fails at getGroupId.
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(illegalNotificationVo.getGroupId(), illegalNotificationVo);
        post(sender);
    }

    @Override
    public void fetchLiveInfo(final long groupId, SuccessCallback<GroupLiveInfoChangedVo> callback) {
        // The filters select live-info changes for this group. onLiveInfoChanged takes the id from
        // the change object.
        subscribeByType(groupId, GroupLiveInfoChangedVo.class, callback);
    }

    @Override
    public void subscribeLiveInfo(SuccessCallback<GroupLiveInfoChangedVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onLiveInfoChanged(GroupLiveInfoChangedVo changedVo) {
        // A null change object is ignored.
        if (changedVo != null) {
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(changedVo.getGroupId(), changedVo);
            post(sender);
        }
    }

    @Override
    public void fetchOperatorState(long groupId, SuccessCallback<LiveOperatorStateVo> callback) {
        // The filters select operator-state messages for this group, which onOperatorState posts.
        subscribeByType(groupId, LiveOperatorStateVo.class, callback);

    }

    @Override
    public void subscribeOperatorState(SuccessCallback<LiveOperatorStateVo> callback) {
        removeSubscription(callback);

    }

    @Override
    public void onOperatorState(final long groupId, final LiveOperatorStateVo l) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, l);
        post(sender);
    }

    @Override
    public SignalSource getLaserPenState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in flowObservable.
            if (this.flowObservable == null) {
                this.flowObservable = new SignalSource();
            }
            return this.flowObservable;
        }
    }

    @Override
    public void fetchUserNumChanged(long groupId, SuccessCallback<TGroupUserNumChangedVo> callback) {
        // The filters select user-count change messages for this group, which onUserNumChanged
        // posts.
        subscribeByType(groupId, TGroupUserNumChangedVo.class, callback);
    }

    @Override
    public void subscribeUserNumChanged(SuccessCallback<TGroupUserNumChangedVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onUserNumChanged(final long groupId, final TGroupUserNumChangedVo t) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, t);
        post(sender);
    }

    @Override
    public void fetchLiveUsableTime(long groupId, SuccessCallback<GroupLiveUsableTimeVo> callback) {
        // The group id is ignored; this replaces whatever callback any earlier caller stored.
        liveUsableCallback = callback;
    }

    @Override
    public void subscribeLiveUsable(SuccessCallback<GroupLiveUsableTimeVo> callback) {
        // Clears the slot regardless of which callback is passed, even if a different one is
        // stored.
        liveUsableCallback = null;
    }

    @Override
    public void onLiveUsableTime(long groupId, final GroupLiveUsableTimeVo usableTimeVo) {
        // Delivers to the most recently stored callback, whatever group it was registered for.
        if (liveUsableCallback != null) {
            liveUsableCallback.onSuccess(usableTimeVo);
        }
    }

    @Override
    public void fetchUserInfoPage(long groupId, SuccessCallback<UserInfoPage> callback) {
        // Stores the callback that onRoomEvent invokes. resetUser is the call that removes it.
        channelStateCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void resetUser(long groupId) {
        channelStateCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onRoomEvent(long groupId, UserInfoPage entryVo) {
        SuccessCallback<UserInfoPage> callback = channelStateCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(entryVo);
    }

    @Override
    public void fetchBoolean(long groupId, SuccessCallback<Boolean> callback) {
        // A separate Boolean map from booleanCallbacks: setCommentEnabled fires it and resumeLive
        // clears it.
        booleanCallbacks2.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void resumeLive(long groupId) {
        booleanCallbacks2.remove(String.valueOf(groupId));
    }

    @Override
    public void setCommentEnabled(long groupId, boolean enabled) {
        SuccessCallback<Boolean> callback = booleanCallbacks2.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(enabled);
    }

    @Override
    public void fetchAnnouncement(long targetId, SuccessCallback<TGroupAnnouncementNotifyVo> callback) {
        // The target id serves as the group id for filtering, matching what onAnnouncement posts
        // with.
        subscribeByType(targetId, TGroupAnnouncementNotifyVo.class, callback);
    }

    @Override
    public void subscribeAnnouncement(SuccessCallback<TGroupAnnouncementNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onAnnouncement(long targetId, TGroupAnnouncementNotifyVo announcementNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(targetId, announcementNotifyVo);
        post(sender);
    }

    @Override
    public void fetchProtectionConfig(long groupId, SuccessCallback<ProtectionConfigVo> callback) {
        // Stores the callback that onProtectionConfig invokes. pauseLive is the call that removes
        // it.
        protectionCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void pauseLive(long groupId) {
        protectionCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onProtectionConfig(long groupId, ProtectionConfigVo configVo) {
        SuccessCallback<ProtectionConfigVo> callback = protectionCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(configVo);
    }

    @Override
    public void subscribeMicInvite(SuccessCallback<TGroupInviteMicNotifyVo> callback) {
        // Type filter only, so mic invitations from every group reach the callback.
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupInviteMicNotifyVo.class);
        subscribeWithFilters(callback, classFilter);
    }

    @Override
    public void subscribeInviteMic(SuccessCallback<TGroupInviteMicNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteMic(final long groupId, final TGroupInviteMicNotifyVo replyInviteNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, replyInviteNotifyVo);
        post(sender);
    }

    @Override
    public void fetchGroupNotifyB(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // Identity 1 pairs with onGroupNotify; the group and type filters narrow it to this
        // group's GroupNotifyInfo.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(1);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchGroupNotifyA(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // Removes by callback object; the group id is ignored.
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotify(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Stamps identity 1 on the caller's object before posting. The group id is read from
            // the object itself.
            notifyInfo.setIdentity(1);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchGroupNotifyC(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // Identity 2 pairs with onGroupNotifyEvent.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(2);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchGroupNotifyD(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // Removes by callback object; the group id is ignored.
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotifyEvent(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Stamps identity 2 on the caller's object so only fetchGroupNotifyC listeners for the
            // group match.
            notifyInfo.setIdentity(2);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchLiveSale(long groupId, SuccessCallback<TGroupLiveSaleNotifyVo> callback) {
        // The filters select live-sale messages for this group, which onLiveSale posts.
        subscribeByType(groupId, TGroupLiveSaleNotifyVo.class, callback);
    }

    @Override
    public void subscribeLiveSale(SuccessCallback<TGroupLiveSaleNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onLiveSale(long groupId, TGroupLiveSaleNotifyVo saleNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, saleNotifyVo);
        post(sender);
    }

    @Override
    public void fetchGroupNotifyG(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // There is no group filter, so identity-3 notices from every group arrive; the groupId
        // argument is unused.
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(3);
        subscribeWithFilters(callback, classFilter, idetityFilter);
    }

    @Override
    public void fetchGroupNotifyF(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMemberNotify(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Stamps identity 3, which fetchGroupNotifyG listeners select from every group.
            notifyInfo.setIdentity(3);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchGroupNotifyE(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // Identity 4 pairs with onGroupNotifyOther and is scoped to this group.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(4);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void subscribeGroupNotify(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotifyOther(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Stamps identity 4 on the caller's object before posting.
            notifyInfo.setIdentity(4);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchIndexedGroupIdInfo(long groupId, SuccessCallback<IndexedGroupId> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(IndexedGroupId.class);
        subscribeWithFilters(callback, groupIdFilter, classFilter);
    }

    @Override
    public void fetchIndexedGroupIdDetail(long groupId, SuccessCallback<IndexedGroupId> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onIndexedGroupId(IndexedGroupId indexedGroupId) {
        // A null argument is ignored; the group id comes from the object itself.
        if (indexedGroupId != null) {
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(indexedGroupId.getGroupId(), indexedGroupId);
            post(sender);
        }
    }

    @Override
    public void subscribeGroupNotifyQuiz(SuccessCallback<GroupNotifyInfo> callback) {
        // There is neither a group nor a type filter. Within this class only onGroupNotifyInfo
        // stamps identity 5, so its notices from any group match.
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(5);
        subscribeWithFilters(callback, idetityFilter);
    }

    @Override
    public void subscribePptGroupNotify(SuccessCallback<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotifyInfo(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            notifyInfo.setIdentity(5);
            // The one-argument constructor supplies no explicit group id. No group filter is used
            // for identity 5, so delivery does not depend on it.
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchFlowInfo(long groupId, SuccessCallback<FlowInfo> callback) {
        // The filters select FlowInfo payloads for this group, which onFlowInfo posts using the
        // payload's own id.
        subscribeByType(groupId, FlowInfo.class, callback);
    }

    @Override
    public void subscribeFlowInfo(SuccessCallback<FlowInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onFlowInfo(FlowInfo flowInfo) {
        if (flowInfo != null) {
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(flowInfo.getGroupId(), flowInfo);
            post(sender);
        }
    }

    @Override
    public ProgressObservable getRoomInfoState() {
        synchronized (this.lock) {
            // Lazily creates the observable kept in roomCountObservable.
            if (this.roomCountObservable == null) {
                this.roomCountObservable = new ProgressObservable();
            }
            return this.roomCountObservable;
        }
    }

    @Override
    public void fetchGroupNotifyH(long groupId, SuccessCallback<GroupNotifyInfo> callback) {
        // Group and identity filters only. identityFilter already limits payloads to
        // GroupNotifyInfo or TGroupWBAuthorizeNotify carrying identity 6.
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(6);
        subscribeWithFilters(callback, groupIdFilter, idetityFilter);
    }

    @Override
    public void subscribeGroupNotifyLaser(SuccessCallback<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onLayoutNotify(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Stamps identity 6 so the notice reaches fetchGroupNotifyH listeners for its group.
            notifyInfo.setIdentity(6);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public StatusNotifier getProgramState() {
        synchronized (this.lock) {
            // Assigns the static field, still under the shared lock, so one StatusNotifier exists
            // however many callers race.
            if (roomObservable == null) {
                roomObservable = new StatusNotifier();
            }

            return roomObservable;
        }
    }

    @Override
    public void getUserState() {
        // Notifies with no argument, and only if getProgramState has already created the
        // observable.
        if (roomObservable != null) {
            roomObservable.notifyObservers();
        }
    }

    /**
     * For example, buildKey("mic", 12) returns "mic_12", the suffix form the matching test in
     * unsubscribeStream expects.
     */
    private String buildKey(String name, long l) {
        return name + "_" + l;
    }


    @Override
    public void saveQuizInfos(int groupId, TGroupQuizInfosVo infos) {
        // String.valueOf(7) on an int gives "7", the same text a long 7 gives, so these int-keyed
        // maps line up with the long-keyed reset callbacks.
        quizInfos.put(String.valueOf(groupId), infos);
    }

    @Override
    public void saveOtherAnswers(int groupId, TGroupQuizOtherAnswersVo answers) {
        quizOtherAnswers.put(String.valueOf(groupId), answers);
    }

    @Override
    public void savePublishAnswers(int groupId, TGroupQuizPublishAnswersVo answers) {
        quizPublishAnswers.put(String.valueOf(groupId), answers);
    }

    @Override
    public void saveQuizResult(int groupId, int status) {
        // The status is stored before the callback runs, so the map already holds the new value
        // when the callback runs.
        quizResults.put(String.valueOf(groupId), status);
        SuccessCallback<Integer> callback = quizResetCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(status);
    }

    @Override
    public void observeReset(long groupId, SuccessCallback<Integer> callback) {
        // A long group id of 7 is stored under "7", the key saveQuizResult(7, status) looks up.
        quizResetCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeResetObserver(long groupId) {
        // Stops further status callbacks for the group. Statuses already stored in quizResults
        // stay.
        quizResetCallbacks.remove(String.valueOf(groupId));
    }
}
