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
 * Singleton hub that receives group notifications through GroupNotifyListener and passes them on
 * in three ways: per-group callback slots in static maps, filtered subscriptions fed by post()
 * with a TGroupNotifySubjectVo carrying a group id and a payload, and lazily created observables
 * for events that carry no group key. Go by each body rather than the method name: many subscribe*
 * and fetch* methods only remove a registration, and some unsubscribe* methods deliver a value.
 */
public class UINotifyProxyForTGroup extends ConcurrentPublisher<TGroupNotifySubjectVo> implements GroupNotifyListener {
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
    private final String tag2 = "UINotifyProxyForTGroup";
    private static StatusNotifier roomObservable;
    /**
     * Shared monitor for singleton creation and for every lazily created observable below. Only
     * its identity matters, so an empty array is enough.
     */
    private static byte[] lock = new byte[0];
    private static volatile UINotifyProxyForTGroup instance = null;
    /**
     * Per-group callback slots keyed by String.valueOf(groupId), so group 42 becomes "42". Each
     * map holds one callback per group: put replaces it, remove clears it, and the matching on*
     * method delivers only when a slot is set.
     */
    private static Map<String, ResultCallback2<TGroupOpenClassVo>> openClassCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<List<TGroupUserVo>>> groupUsersCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<Long>> countCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<Long>> onlineCountCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupQuizBaseVo>> quizCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupHandDownNotifyVo>> handDownCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupPptNotify>> pptCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupLaserPenNotify>> laserPenCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupWhiteBoardNotify>> whiteBoardCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupFlowerBaseVo>> flowerCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupRecvResVo>> flowerRecvCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupFlowerPresentVo>> flowerPresentCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupMicListVo>> micListCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupVideoNotify>> videoCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<String>> stringCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<Long>> keyedLongCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupRecentlyRecordVo>> recentRecordCallbacks = new ConcurrentHashMap<>();
    private static Vector<ResultCallback2<TGroupStopLiveNotifyInfo>> stopLiveVector = new Vector<>();

    private static Map<String, ResultCallback2<TGroupWBNotify>> wbCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<Boolean>> booleanCallbacks = new ConcurrentHashMap<>();
    private static Vector<ResultCallback2<TGroupWBAuthorizeNotify>> wbAuthVector1 = new Vector<>();
    private static Vector<ResultCallback2<TGroupWBAuthorizeNotify>> wbAuthVector2 = new Vector<>();
    private static Map<String, ResultCallback2<ACInfo>> acCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<ACOptionInfo>> acOptionCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<ACOptionInfo>> secondAcOptionCallbacks = new ConcurrentHashMap<>();

    private static Map<String, ResultCallback2<Integer>> timeCountCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupVideoUsableTimeVo>> videoUsableCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupGiftNtfVo>> giftCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<TGroupGiftNtfVo>> giftCallbacks2 = new ConcurrentHashMap<>();
    private static Map<String, TGroupQuizInfosVo> quizInfos = new ConcurrentHashMap<>();
    private static Map<String, TGroupQuizOtherAnswersVo> quizOtherAnswers = new ConcurrentHashMap<>();
    private static Map<String, TGroupQuizPublishAnswersVo> quizPublishAnswers = new ConcurrentHashMap<>();
    private static Map<String, Integer> quizResults = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<Integer>> quizResetCallbacks = new ConcurrentHashMap<>();

    private static Vector<ResultCallback2<GroupLiveInfoChangedVo>> groupFeatureVector = new Vector<>();
    /**
     * Links each callback given to subscribeWithFilters to the listener actually registered with
     * the publisher, so the callback alone is enough to unregister. Unlike the slot maps, this is
     * an instance field.
     */
    private Map<ResultCallback2, ValueListener> pendingSubscriptions = new ConcurrentHashMap<>();

    private static Map<String, ResultCallback2<UserInfoPage>> channelStateCallbacks = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<Boolean>> booleanCallbacks2 = new ConcurrentHashMap<>();
    private static Map<String, ResultCallback2<ProtectionConfigVo>> protectionCallbacks = new ConcurrentHashMap<>();
    /**
     * A single slot shared by all groups, unlike the keyed maps above.
     */
    private ResultCallback2<GroupLiveUsableTimeVo> liveUsableCallback = null;

    private UINotifyProxyForTGroup() {
    }

    /**
     * Lazy singleton. The null check is repeated inside the lock so that two threads racing past
     * the first check still create only one instance.
     */
    public static UINotifyProxyForTGroup getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UINotifyProxyForTGroup();
                }

                return instance;
            }
        }
        return instance;
    }

    /**
     * A later call for the same group replaces the earlier callback, which then receives nothing
     * more.
     */
    @Override
    public void unsubscribeNotice(long groupId, ResultCallback2<TGroupOpenClassVo> callback) {
        openClassCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeNotice(long groupId) {
        openClassCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onOpenClass(long groupId, TGroupOpenClassVo groupOpenClassVo) {
        ResultCallback2<TGroupOpenClassVo> callback = openClassCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(groupOpenClassVo);
    }

    @Override
    public void fetchUserList(long groupId, ResultCallback2<List<TGroupUserVo>> callback) {
        groupUsersCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeMember(long groupId) {
        groupUsersCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onUserList(long groupId, List<TGroupUserVo> tGroupUserVoList) {
        ResultCallback2<List<TGroupUserVo>> callback = groupUsersCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(tGroupUserVoList);
    }

    @Override
    public void fetchUserIds(long groupId, ResultCallback2<Long> callback) {
        countCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeSpeak(long groupId) {
        countCallbacks.remove(String.valueOf(groupId));
    }

    /**
     * Delivers the group id itself as the Long value to the slot set by fetchUserIds.
     */
    @Override
    public void subscribeLive(long groupId) {
        ResultCallback2<Long> callback = countCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(groupId);
    }

    @Override
    public void onActiveInfo(final long groupId, final TGroupActiveInfoVo activeInfoVo) {
        TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, activeInfoVo);
        post(sender);
    }

    @Override
    public void fetchActiveInfo(final long groupId, ValueListener<TGroupActiveInfoVo> listener) {
        MessageFilter<TGroupNotifySubjectVo> filter = new MessageFilter<TGroupNotifySubjectVo>() {

            @Override
            protected boolean matches(TGroupNotifySubjectVo message) {
                // Exact class comparison, so a subclass of TGroupActiveInfoVo does not match.
                // fetchMute uses instanceof instead.
                return message.getGroupId() == groupId && message.getData().getClass() == TGroupActiveInfoVo.class;
            }
        };

        register(listener, filter);
    }

    /**
     * Removes the listener that fetchActiveInfo registered. The same listener object must be
     * passed.
     */
    @Override
    public void subscribeActiveInfo(ValueListener<TGroupActiveInfoVo> listener) {
        unregister(listener);
    }

    @Override
    public void fetchLongs(long groupId, ResultCallback2<Long> callback) {
        onlineCountCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeComment(long groupId) {
        onlineCountCallbacks.remove(String.valueOf(groupId));
    }

    /**
     * Delivers the group id itself as the Long value to the slot set by fetchLongs.
     */
    @Override
    public void unsubscribeLayout(long groupId) {
        ResultCallback2<Long> callback = onlineCountCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(groupId);
    }

    @Override
    public void fetchQuizBase(long groupId, ResultCallback2<TGroupQuizBaseVo> callback) {
        quizCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeChat(long groupId) {
        quizCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizBase(long groupId, TGroupQuizBaseVo quizBaseVo) {
        ResultCallback2<TGroupQuizBaseVo> callback = quizCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(quizBaseVo);
    }

    @Override
    public void fetchHandDown(long groupId, ResultCallback2<TGroupHandDownNotifyVo> callback) {
        handDownCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeWhiteBoard(long groupId) {
        handDownCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onHandDown(long groupId, TGroupHandDownNotifyVo handDownNotifyVo) {
        ResultCallback2<TGroupHandDownNotifyVo> callback = handDownCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(handDownNotifyVo);
    }

    @Override
    public void fetchMicList(long groupId, ResultCallback2<TGroupMicListVo> callback) {
        subscribeByType(groupId, TGroupMicListVo.class, callback);
    }

    @Override
    public void subscribeMicListChange(ResultCallback2<TGroupMicListVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMicList(final long groupId, final TGroupMicListVo tGroupMicListVo) {
        TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, tGroupMicListVo);
        post(sender);
    }

    @Override
    public void fetchString(long groupId, ResultCallback2<String> callback) {
        stringCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeSaleInfo(long groupId) {
        stringCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onStringNotify(long groupId, String s) {
        ResultCallback2<String> callback = stringCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(s);
    }

    @Override
    public void subscribeFlowers(long groupId, ResultCallback2<TGroupFlowerBaseVo> callback) {
        flowerCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeVideo(long groupId) {
        flowerCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onFlowerBase(long groupId, TGroupFlowerBaseVo flowerBaseVo) {
        ResultCallback2<TGroupFlowerBaseVo> callback = flowerCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(flowerBaseVo);
        // Runs on every flower notification, after the group callback if there is one, and also
        // when no callback is registered for the group.
        ServiceLocator.getInstance().getTaskRepository().getFlowerState().notifyObservers(true);
    }

    @Override
    public void fetchRecvRes(long groupId, ResultCallback2<TGroupRecvResVo> callback) {
        flowerRecvCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeRecord(long groupId) {
        flowerRecvCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onRecvRes(long groupId, TGroupRecvResVo recvResVo) {
        ResultCallback2<TGroupRecvResVo> callback = flowerRecvCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(recvResVo);
    }

    @Override
    public void fetchFlowerPresent(long groupId, ResultCallback2<TGroupFlowerPresentVo> callback) {
        flowerPresentCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeHand(long groupId) {
        flowerPresentCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onFlowerPresent(long groupId, TGroupFlowerPresentVo flowerPresentVo) {
        ResultCallback2<TGroupFlowerPresentVo> callback = flowerPresentCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(flowerPresentVo);
    }

    /**
     * Created on first request under the shared lock, so concurrent callers get the same instance.
     * Until some caller has asked for it, unsubscribeSpeaker2 finds null and the event is dropped.
     */
    @Override
    public TimerNotifier getCommentState() {
        synchronized (this.lock) {
            if (this.groupStateObservable == null) {
                this.groupStateObservable = new TimerNotifier();
            }

            return this.groupStateObservable;
        }
    }

    /**
     * No-op until getCommentState has created the observable. The group id is the value passed to
     * observers.
     */
    @Override
    public void unsubscribeSpeaker2(long groupId) {
        if (this.groupStateObservable != null) {
            this.groupStateObservable.notifyObservers(groupId);
        }
    }

    @Override
    public ChangeBroadcaster getStrangerMsgSubject() {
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
            if (this.loginPageObservable == null) {
                this.loginPageObservable = new ChangeBroadcaster();
            }

            return this.loginPageObservable;
        }
    }

    @Override
    public ChangeBroadcaster getGroupMuteSubject() {
        synchronized (this.lock) {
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

    /**
     * Only notifies the observable from getMemberState, if one exists. None of the callback maps
     * or subscriptions here are cleared.
     */
    @Override
    public void clearAllListeners() {
        if (this.clearObservable != null) {
            this.clearObservable.notifyObservers();
        }

    }

    @Override
    public ProgressNotifier getSpeakState() {
        synchronized (this.lock) {
            if (this.micObservable == null) {
                this.micObservable = new ProgressNotifier();
            }

            return this.micObservable;
        }
    }

    /**
     * No-op until getSpeakState has created the observable.
     */
    @Override
    public void onSpeakCode(int code) {
        if (this.micObservable != null) {
            this.micObservable.notifyObservers(code);
        }

    }

    @Override
    public DeprecatedObservable getVideoState() {
        synchronized (this.lock) {
            if (this.shareObservable == null) {
                this.shareObservable = new DeprecatedObservable();
            }

            return this.shareObservable;
        }
    }

    /**
     * Goes to the observable from getVideoState, and only once it exists.
     */
    @Override
    public void onObject(Object obj) {
        if (this.shareObservable != null) {
            this.shareObservable.notifyObservers(obj);
        }

    }

    @Override
    public DeprecatedObservable getLayoutState() {
        synchronized (this.lock) {
            if (this.inviteObservable == null) {
                this.inviteObservable = new DeprecatedObservable();
            }

            return this.inviteObservable;
        }
    }

    /**
     * Goes to the observable from getLayoutState, and only once it exists.
     */
    @Override
    public void onObjectNotify(Object obj) {
        if (this.inviteObservable != null) {
            this.inviteObservable.notifyObservers(obj);
        }

    }

    @Override
    public void fetchPpt(long groupId, ResultCallback2<TGroupPptNotify> callback) {
        pptCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeLive(long groupId) {
        pptCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onPpt(long groupId, TGroupPptNotify pptNotify) {
        ResultCallback2<TGroupPptNotify> callback = pptCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(pptNotify);
    }

    @Override
    public void fetchLaserPens(long groupId, ResultCallback2<TGroupLaserPenNotify> callback) {
        laserPenCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeExit(long groupId) {
        laserPenCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onLaserPenNotify(long groupId, TGroupLaserPenNotify laserPenNotify) {
        ResultCallback2<TGroupLaserPenNotify> callback = laserPenCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(laserPenNotify);
    }

    @Override
    public void fetchWhiteBoard(long groupId, ResultCallback2<TGroupWhiteBoardNotify> callback) {
        whiteBoardCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeAnnounce(long groupId) {
        whiteBoardCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onWhiteBoard(long groupId, TGroupWhiteBoardNotify whiteBoard) {
        ResultCallback2<TGroupWhiteBoardNotify> callback = whiteBoardCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(whiteBoard);
    }

    @Override
    public void fetchByKey(String key, long groupId, ResultCallback2<Long> callback) {
        keyedLongCallbacks.put(buildKey(key, groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    /**
     * Removes the slot that fetchByKey stored under the same name and number. For example, ("mic",
     * 42) removes "mic_42".
     */
    @Override
    public void onStringLong(String key, long l) {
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
        Set<Entry<String, ResultCallback2<Long>>> entrys = keyedLongCallbacks.entrySet();
        Iterator<Entry<String, ResultCallback2<Long>>> iterator = entrys.iterator();
        Entry<String, ResultCallback2<Long>> entry = null;
        String key = null;
        ResultCallback2<Long> callback = null;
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
            if (this.quizObservable == null) {
                this.quizObservable = new ValueBroadcaster();
            }

            return this.quizObservable;
        }
    }

    @Override
    public ListBroadcaster getChatState() {
        synchronized (this.lock) {
            if (this.chatStateObservable == null) {
                this.chatStateObservable = new ListBroadcaster();
            }

            return this.chatStateObservable;
        }
    }

    @Override
    public PlayerObservable getSaleInfoState() {
        synchronized (this.lock) {
            if (this.audienceObservable == null) {
                this.audienceObservable = new PlayerObservable();
            }

            return this.audienceObservable;
        }
    }

    /**
     * Despite the name, this notifies the observable from getSaleInfoState, and only once it
     * exists.
     */
    @Override
    public void getExitState() {
        if (this.audienceObservable != null) {
            this.audienceObservable.notifyObservers();
        }

    }

    @Override
    public void fetchRecentRecord(long groupId, ResultCallback2<TGroupRecentlyRecordVo> callback) {
        recentRecordCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeMic(long groupId) {
        recentRecordCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onRecentRecord(long groupId, TGroupRecentlyRecordVo recentlyRecordVo) {
        ResultCallback2<TGroupRecentlyRecordVo> callback = recentRecordCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(recentlyRecordVo);
    }

    @Override
    public void fetchMicUsers(long groupId, ResultCallback2<Long> callback) {
        subscribeByType(groupId, Long.class, callback);
    }

    @Override
    public void subscribeLongs(ResultCallback2<Long> callback) {
        removeSubscription(callback);
    }

    /**
     * Posts the group id boxed as a Long. fetchMicUsers, which subscribes to Long payloads for one
     * group, is the receiver for this post.
     */
    @Override
    public void unsubscribeReply(final long groupId) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, Long.valueOf(groupId));
        post(sender);
    }

    @Override
    public void fetchStopLiveInfo(final long groupId, ResultCallback2<TGroupStopLiveNotifyInfo> callback) {
        subscribeByType(groupId, TGroupStopLiveNotifyInfo.class, callback);
    }

    @Override
    public void fetchStopLive(long groupId, ResultCallback2<TGroupStopLiveNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onStopLive(TGroupStopLiveNotifyInfo stopLiveNotifyInfo) {
        // The group id is taken from the payload, and a null notification is dropped rather than
        // posted. onLiveInfoChanged, onIndexedGroupId and onFlowInfo follow the same rule.
        if (stopLiveNotifyInfo != null) {
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(stopLiveNotifyInfo.getGroupId(), stopLiveNotifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchReplyCount(long groupId, ResultCallback2<Integer> callback) {
        subscribeByType(groupId, Integer.class, callback);
    }

    @Override
    public void subscribeCount(ResultCallback2<Integer> callback) {
        removeSubscription(callback);
    }

    /**
     * The Integer payload is picked up by fetchReplyCount's Integer subscription for the same
     * group.
     */
    @Override
    public void onSpeakCount(final long groupId, Integer count) {
        TGroupNotifySubjectVo notifyVo = new TGroupNotifySubjectVo(groupId, count);
        post(notifyVo);
    }

    @Override
    public ConfigBroadcaster getHandState() {
        synchronized (this.lock) {
            if (this.durationObservable == null) {
                this.durationObservable = new ConfigBroadcaster();
            }

            return this.durationObservable;
        }
    }

    /**
     * No-op until getHandState has created the observable. The group id is the value passed to
     * observers.
     */
    @Override
    public void unsubscribeClose(long groupId) {
        if (this.durationObservable != null) {
            this.durationObservable.notifyObservers(groupId);
        }

    }

    @Override
    public CounterBroadcaster getLiveState() {
        synchronized (this.lock) {
            if (this.programNotifyObservable == null) {
                this.programNotifyObservable = new CounterBroadcaster();
            }

            return this.programNotifyObservable;
        }
    }

    /**
     * No-op until getLiveState has created the observable.
     */
    @Override
    public void onProgram(TGroupProgramNotify programNotify) {
        if (this.programNotifyObservable != null) {
            this.programNotifyObservable.notifyObservers(programNotify);
        }
    }

    @Override
    public StateBroadcaster getSpeakerRoomState() {
        synchronized (this.lock) {
            if (this.programObservable == null) {
                this.programObservable = new StateBroadcaster();
            }

            return this.programObservable;
        }
    }

    /**
     * No-op until getSpeakerRoomState has created the observable.
     */
    @Override
    public void onProgramList(ProgramListVo programListVo) {
        if (this.programObservable != null) {
            this.programObservable.notifyObservers(programListVo);
        }
    }

    @Override
    public FlagBroadcaster getRecordState() {
        synchronized (this.lock) {
            if (this.notifyEmptyObservable == null) {
                this.notifyEmptyObservable = new FlagBroadcaster();
            }

            return this.notifyEmptyObservable;
        }
    }

    /**
     * Notifies the observable from getRecordState, and only once it exists.
     */
    @Override
    public void getCloseState() {
        if (this.notifyEmptyObservable != null) {
            this.notifyEmptyObservable.notifyObservers();
        }
    }

    @Override
    public void fetchWbNotify(long groupId, ResultCallback2<TGroupWBNotify> callback) {
        wbCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribePpt(long groupId) {
        wbCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onWbNotify(long groupId, TGroupWBNotify wbNotify) {
        ResultCallback2<TGroupWBNotify> callback = wbCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(wbNotify);
    }

    @Override
    public void fetchVideoNotify(long groupId, ResultCallback2<TGroupVideoNotify> callback) {
        subscribeByType(groupId, TGroupVideoNotify.class, callback);
    }

    @Override
    public void subscribeVideoNotify(ResultCallback2<TGroupVideoNotify> callback) {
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
            if (this.cancelObservable == null) {
                this.cancelObservable = new DeprecatedObservable();
            }

            return this.cancelObservable;
        }
    }

    /**
     * Goes to the observable from getStreamState, and only once it exists.
     */
    @Override
    public void onMemberObject(Object obj) {
        if (this.cancelObservable != null) {
            this.cancelObservable.notifyObservers(obj);
        }

    }

    @Override
    public void fetchLaserPenState(long groupId, ResultCallback2<Boolean> callback) {
        booleanCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeLaserPen(long groupId) {
        booleanCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void setEnabled(long groupId, boolean enabled) {
        ResultCallback2<Boolean> callback = booleanCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(enabled);
    }

    @Override
    public void fetchQuizAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupWBAuthorizeNotify.class);
        // The type filter keeps out identity-1 GroupNotifyInfo posts from onGroupNotify, which
        // would otherwise pass the identity check.
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(1);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchSaleAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onWbAuthorize(long groupId, TGroupWBAuthorizeNotify wbAuthorize) {
        if (wbAuthorize != null) {
            // Set before posting so identityFilter sees it. Identity 1 routes this to
            // fetchQuizAuthorize and not to fetchWbAuthorize.
            wbAuthorize.setIdentity(1);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, wbAuthorize);
            post(sender);
        }
    }

    @Override
    public void fetchWbAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupWBAuthorizeNotify.class);
        // The type filter keeps out identity-2 GroupNotifyInfo posts from onGroupNotifyEvent.
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(2);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchProgramAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMemberWbAuthorize(long groupId, TGroupWBAuthorizeNotify wbAuthorize) {
        if (wbAuthorize != null) {
            // Identity 2 routes this to fetchWbAuthorize. onWbAuthorize uses 1 for the same
            // payload type.
            wbAuthorize.setIdentity(2);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, wbAuthorize);
            post(sender);
        }
    }

    @Override
    public EventNotifier getReplyState() {
        synchronized (this.lock) {
            if (this.replyStateObservable == null) {
                this.replyStateObservable = new EventNotifier();
            }

            return this.replyStateObservable;
        }
    }

    @Override
    public SessionNotifier getAnnounceState() {
        synchronized (this.lock) {
            if (this.liveStateObservable == null) {
                this.liveStateObservable = new SessionNotifier();
            }

            return this.liveStateObservable;
        }
    }

    @Override
    public TaskBroadcaster getMicState() {
        synchronized (this.lock) {
            if (this.pptObservable == null) {
                this.pptObservable = new TaskBroadcaster();
            }

            return this.pptObservable;
        }
    }

    @Override
    public UpdateNotifier getSaleState() {
        synchronized (this.lock) {
            if (this.stopLiveObservable == null) {
                this.stopLiveObservable = new UpdateNotifier();
            }

            return this.stopLiveObservable;
        }
    }

    @Override
    public DataNotifier getPptState() {
        synchronized (this.lock) {
            if (this.groupPlanObservable == null) {
                this.groupPlanObservable = new DataNotifier();
            }

            return this.groupPlanObservable;
        }
    }

    @Override
    public ItemNotifier getQuizState() {
        synchronized (this.lock) {
            if (this.userNumObservable == null) {
                this.userNumObservable = new ItemNotifier();
            }

            return this.userNumObservable;
        }
    }

    @Override
    public void fetchQuizInfo(long groupId, ResultCallback2<ACInfo> callback) {
        acCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeSale(long groupId) {
        acCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizInfo(long groupId, ACInfo quizInfo) {
        ResultCallback2<ACInfo> callback = acCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(quizInfo);
    }

    @Override
    public void fetchQuizOptions(long groupId, ResultCallback2<ACOptionInfo> callback) {
        acOptionCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeQuiz(long groupId) {
        acOptionCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizOptionAnswer(long groupId, ACOptionInfo optionInfo) {
        // acOptionCallbacks is fed only by this method. onQuizOption uses the separate
        // secondAcOptionCallbacks slot for the same payload type.
        ResultCallback2<ACOptionInfo> callback = acOptionCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(optionInfo);
    }

    @Override
    public void fetchQuizOptionResults(long groupId, ResultCallback2<ACOptionInfo> callback) {
        secondAcOptionCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeFlower(long groupId) {
        secondAcOptionCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onQuizOption(long groupId, ACOptionInfo optionInfo) {
        ResultCallback2<ACOptionInfo> callback = secondAcOptionCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(optionInfo);
    }

    @Override
    public void fetchSpeakerCount(long groupId, ResultCallback2<Integer> callback) {
        timeCountCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeSpeaker(long groupId) {
        timeCountCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onCount(long groupId, Integer count) {
        ResultCallback2<Integer> callback = timeCountCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(count);
    }

    @Override
    public void fetchVideoUsableTime(long groupId, ResultCallback2<TGroupVideoUsableTimeVo> callback) {
        videoUsableCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void unsubscribeProgram(long groupId) {
        videoUsableCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onVideoUsableTime(long groupId, TGroupVideoUsableTimeVo usableTimeVo) {
        ResultCallback2<TGroupVideoUsableTimeVo> callback = videoUsableCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(usableTimeVo);
    }

    @Override
    public void fetchMute(long groupId, ResultCallback2<TGroupMuteNtfVo> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = new MessageFilter<TGroupNotifySubjectVo>() {
            @Override
            protected boolean matches(TGroupNotifySubjectVo message) {
                // instanceof also accepts subclasses, and it rejects a null payload.
                return message.getData() instanceof TGroupMuteNtfVo;
            }
        };
        subscribeWithFilters(callback, groupIdFilter, classFilter);
    }

    @Override
    public void subscribeMute(ResultCallback2<TGroupMuteNtfVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMute(final long groupId, final TGroupMuteNtfVo muteNtfVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, muteNtfVo);
        post(sender);
    }

    /**
     * Compares the numeric id directly, whereas the slot maps key by its string form.
     */
    private MessageFilter<TGroupNotifySubjectVo> groupIdFilter(final long groupId) {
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
                // GroupNotifyInfo and TGroupWBAuthorizeNotify both use identities 1 and 2, so this
                // filter alone cannot tell them apart. Callers that want one payload type pair it
                // with typeFilter. Any other payload type never matches.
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

    /**
     * Undoes subscribeWithFilters for one callback. Methods whose body only calls this are
     * removals, including those named subscribe* or fetch*, and their groupId argument plays no
     * part. A callback that was never subscribed yields a null listener, which is passed to
     * unregister as it is.
     */
    private void removeSubscription(ResultCallback2 callback) {
        ValueListener listener = pendingSubscriptions.get(callback);
        unregister(listener);
        pendingSubscriptions.remove(callback);
    }

    @Override
    public void fetchInviteVideo(long groupId, ResultCallback2<TGroupInviteVideoNotifyVo> callback) {
        subscribeByType(groupId, TGroupInviteVideoNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideo(ResultCallback2<TGroupInviteVideoNotifyVo> callback) {
        // There is no group filter, so invite-video posts from every group arrive.
        // fetchInviteVideo limits delivery to one group. Both share pendingSubscriptions, so using
        // the same callback for both makes the later call replace the earlier one.
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupInviteVideoNotifyVo.class);
        subscribeWithFilters(callback, classFilter);
    }

    @Override
    public void subscribeVideoInvite(ResultCallback2<TGroupInviteVideoNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteVideo(final long groupId, final TGroupInviteVideoNotifyVo inviteVideoNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, inviteVideoNotifyVo);
        post(sender);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fetchInviteVideoCancel(long groupId, ResultCallback2<TGroupInviteVideoCancelNotifyVo> callback) {
        subscribeByType(groupId, TGroupInviteVideoCancelNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideoCancel(ResultCallback2<TGroupInviteVideoCancelNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void fetchGifts(long groupId, ResultCallback2<TGroupGiftNtfVo> callback) {
        // giftCallbacks and giftCallbacks2 are separate slots. A callback stored here is reached
        // only through onGiftNtf, never through onGift.
        giftCallbacks.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeRoom(long groupId) {
        giftCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onGiftNtf(long groupId, TGroupGiftNtfVo giftNtfVo) {
        ResultCallback2<TGroupGiftNtfVo> callback = giftCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(giftNtfVo);
    }

    @Override
    public void fetchGift(long groupId, ResultCallback2<TGroupGiftNtfVo> callback) {
        giftCallbacks2.put(String.valueOf(groupId), callback);
    }

    @Override
    public void unsubscribeUser(long groupId) {
        giftCallbacks2.remove(String.valueOf(groupId));
    }

    @Override
    public void onGift(long groupId, TGroupGiftNtfVo giftNtfVo) {
        ResultCallback2<TGroupGiftNtfVo> callback = giftCallbacks2.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(giftNtfVo);
    }

    @Override
    public ViewNotifier getFlowerState() {
        synchronized (this.lock) {
            if (this.liveSaleObservable == null) {
                this.liveSaleObservable = new ViewNotifier();
            }

            return this.liveSaleObservable;
        }
    }

    @Override
    public void onInviteVideoCancel(final long groupId, final TGroupInviteVideoCancelNotifyVo inviteVideoCancelMsg) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, inviteVideoCancelMsg);
        post(sender);
    }

    @Override
    public void fetchMicReplyInvite(long groupId, ResultCallback2<TGroupMicReplyInviteNotifyVo> callback) {
        subscribeByType(groupId, TGroupMicReplyInviteNotifyVo.class, callback);
    }

    @Override
    public void subscribeMicReplyInvite(ResultCallback2<TGroupMicReplyInviteNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMicReplyInvite(final long groupId, final TGroupMicReplyInviteNotifyVo replyInviteNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, replyInviteNotifyVo);
        post(sender);
    }

    @Override
    public void fetchInviteVideoList(long groupId, ResultCallback2<TGroupInviteVideoListNotifyVo> callback) {
        subscribeByType(groupId, TGroupInviteVideoListNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideoList(ResultCallback2<TGroupInviteVideoListNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteVideoList(final long groupId, final TGroupInviteVideoListNotifyVo notifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, notifyVo);
        post(sender);
    }

    @Override
    public void fetchInviteVideoAnswer(long groupId, ResultCallback2<TGroupInviteVideoAnswerNotifyVo> callback) {
        subscribeByType(groupId, TGroupInviteVideoAnswerNotifyVo.class, callback);
    }

    @Override
    public void subscribeInviteVideoAnswer(ResultCallback2<TGroupInviteVideoAnswerNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteVideoAnswer(final long groupId, final TGroupInviteVideoAnswerNotifyVo notifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, notifyVo);
        post(sender);
    }

    /**
     * The usual subscription: payloads matched by typeFilter(clazz) for a single group. Every call
     * is logged under tag2.
     */
    private <T> void subscribeByType(final long groupId, Class<T> clazz, ResultCallback2<T> callback) {
        Log.d(tag2, "register_Id_Type group:" + groupId + " " + clazz);
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(clazz);
        subscribeWithFilters(callback, groupIdFilter, classFilter);
    }

    /**
     * Each callback owns at most one live listener. A callback already in pendingSubscriptions is
     * unregistered first, so calling a fetch method twice with the same callback replaces the
     * earlier filters instead of delivering every matching post twice. Two different fetch methods
     * given the same callback also replace each other.
     */
    private <T> void subscribeWithFilters(final ResultCallback2<T> callback, MessageFilter<TGroupNotifySubjectVo>... filters) {
        if (pendingSubscriptions.get(callback) != null) {
            removeSubscription(callback);
        }
        ValueListener<T> listener = new ValueListener<T>() {

            @Override
            public void onValue(T value) {
                callback.onSuccess(value);
            }

        };
        // removeSubscription finds the registration through this entry. The caller must later pass
        // this same callback, or one equal to it, to stop delivery.
        pendingSubscriptions.put(callback, listener);
        register(listener, filters);
    }

    @Override
    public void subscribeIllegalNotify(ResultCallback2<IllegalNotificationVo> callback) {
        // Type filter only. The group id of an illegal notification comes from its payload in
        // onIllegal and is not filtered on.
        subscribeWithFilters(callback, typeFilter(IllegalNotificationVo.class));
    }

    @Override
    public void subscribeIllegal(ResultCallback2<IllegalNotificationVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onIllegal(IllegalNotificationVo illegalNotificationVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(illegalNotificationVo.getGroupId(), illegalNotificationVo);
        post(sender);
    }

    @Override
    public void fetchLiveInfo(final long groupId, ResultCallback2<GroupLiveInfoChangedVo> callback) {
        subscribeByType(groupId, GroupLiveInfoChangedVo.class, callback);
    }

    @Override
    public void subscribeLiveInfo(ResultCallback2<GroupLiveInfoChangedVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onLiveInfoChanged(GroupLiveInfoChangedVo changedVo) {
        if (changedVo != null) {
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(changedVo.getGroupId(), changedVo);
            post(sender);
        }
    }

    @Override
    public void fetchOperatorState(long groupId, ResultCallback2<LiveOperatorStateVo> callback) {
        subscribeByType(groupId, LiveOperatorStateVo.class, callback);

    }

    @Override
    public void subscribeOperatorState(ResultCallback2<LiveOperatorStateVo> callback) {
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
            if (this.flowObservable == null) {
                this.flowObservable = new SignalSource();
            }
            return this.flowObservable;
        }
    }

    @Override
    public void fetchUserNumChanged(long groupId, ResultCallback2<TGroupUserNumChangedVo> callback) {
        subscribeByType(groupId, TGroupUserNumChangedVo.class, callback);
    }

    @Override
    public void subscribeUserNumChanged(ResultCallback2<TGroupUserNumChangedVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onUserNumChanged(final long groupId, final TGroupUserNumChangedVo t) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, t);
        post(sender);
    }

    @Override
    public void fetchLiveUsableTime(long groupId, ResultCallback2<GroupLiveUsableTimeVo> callback) {
        // groupId is ignored. The latest callback replaces any earlier one for every group.
        liveUsableCallback = callback;
    }

    @Override
    public void subscribeLiveUsable(ResultCallback2<GroupLiveUsableTimeVo> callback) {
        // Clears the slot whatever callback is passed, even one that was never stored.
        liveUsableCallback = null;
    }

    @Override
    public void onLiveUsableTime(long groupId, final GroupLiveUsableTimeVo usableTimeVo) {
        // Delivered for any group id, because the slot is not keyed.
        if (liveUsableCallback != null) {
            liveUsableCallback.onSuccess(usableTimeVo);
        }
    }

    @Override
    public void fetchUserInfoPage(long groupId, ResultCallback2<UserInfoPage> callback) {
        channelStateCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void resetUser(long groupId) {
        channelStateCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onRoomEvent(long groupId, UserInfoPage entryVo) {
        ResultCallback2<UserInfoPage> callback = channelStateCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(entryVo);
    }

    @Override
    public void fetchBoolean(long groupId, ResultCallback2<Boolean> callback) {
        booleanCallbacks2.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void resumeLive(long groupId) {
        booleanCallbacks2.remove(String.valueOf(groupId));
    }

    @Override
    public void setCommentEnabled(long groupId, boolean enabled) {
        ResultCallback2<Boolean> callback = booleanCallbacks2.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(enabled);
    }

    /**
     * targetId plays the group-id role in both the filter and the post made by onAnnouncement.
     */
    @Override
    public void fetchAnnouncement(long targetId, ResultCallback2<TGroupAnnouncementNotifyVo> callback) {
        subscribeByType(targetId, TGroupAnnouncementNotifyVo.class, callback);
    }

    @Override
    public void subscribeAnnouncement(ResultCallback2<TGroupAnnouncementNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onAnnouncement(long targetId, TGroupAnnouncementNotifyVo announcementNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(targetId, announcementNotifyVo);
        post(sender);
    }

    @Override
    public void fetchProtectionConfig(long groupId, ResultCallback2<ProtectionConfigVo> callback) {
        protectionCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void pauseLive(long groupId) {
        protectionCallbacks.remove(String.valueOf(groupId));
    }

    @Override
    public void onProtectionConfig(long groupId, ProtectionConfigVo configVo) {
        ResultCallback2<ProtectionConfigVo> callback = protectionCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(configVo);
    }

    @Override
    public void subscribeMicInvite(ResultCallback2<TGroupInviteMicNotifyVo> callback) {
        // Type filter only, so mic invites from every group arrive.
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(TGroupInviteMicNotifyVo.class);
        subscribeWithFilters(callback, classFilter);
    }

    @Override
    public void subscribeInviteMic(ResultCallback2<TGroupInviteMicNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onInviteMic(final long groupId, final TGroupInviteMicNotifyVo replyInviteNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, replyInviteNotifyVo);
        post(sender);
    }

    @Override
    public void fetchGroupNotifyB(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(1);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchGroupNotifyA(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotify(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // The tag has to be set before post, because identityFilter reads it from the payload
            // while matching. It also overwrites the caller's object. Identity 1 on
            // GroupNotifyInfo is what fetchGroupNotifyB selects.
            notifyInfo.setIdentity(1);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchGroupNotifyC(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(2);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void fetchGroupNotifyD(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotifyEvent(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Set before posting so identityFilter sees it. Identity 2 on GroupNotifyInfo is what
            // fetchGroupNotifyC selects.
            notifyInfo.setIdentity(2);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchLiveSale(long groupId, ResultCallback2<TGroupLiveSaleNotifyVo> callback) {
        subscribeByType(groupId, TGroupLiveSaleNotifyVo.class, callback);
    }

    @Override
    public void subscribeLiveSale(ResultCallback2<TGroupLiveSaleNotifyVo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onLiveSale(long groupId, TGroupLiveSaleNotifyVo saleNotifyVo) {
        final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(groupId, saleNotifyVo);
        post(sender);
    }

    @Override
    public void fetchGroupNotifyG(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        // groupId is not used. This matches identity-3 GroupNotifyInfo from every group.
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(3);
        subscribeWithFilters(callback, classFilter, idetityFilter);
    }

    @Override
    public void fetchGroupNotifyF(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onMemberNotify(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Set before posting. Identity 3 is what fetchGroupNotifyG selects, for any group.
            notifyInfo.setIdentity(3);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchGroupNotifyE(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(GroupNotifyInfo.class);
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(4);
        subscribeWithFilters(callback, groupIdFilter, classFilter, idetityFilter);
    }

    @Override
    public void subscribeGroupNotify(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotifyOther(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Set before posting. Identity 4 is what fetchGroupNotifyE selects.
            notifyInfo.setIdentity(4);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchIndexedGroupIdInfo(long groupId, ResultCallback2<IndexedGroupId> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        MessageFilter<TGroupNotifySubjectVo> classFilter = typeFilter(IndexedGroupId.class);
        subscribeWithFilters(callback, groupIdFilter, classFilter);
    }

    @Override
    public void fetchIndexedGroupIdDetail(long groupId, ResultCallback2<IndexedGroupId> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onIndexedGroupId(IndexedGroupId indexedGroupId) {
        if (indexedGroupId != null) {
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(indexedGroupId.getGroupId(), indexedGroupId);
            post(sender);
        }
    }

    @Override
    public void subscribeGroupNotifyQuiz(ResultCallback2<GroupNotifyInfo> callback) {
        // Only the identity is checked, with no group or type filter. Among the posts in this
        // class, only onGroupNotifyInfo tags a payload with 5.
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(5);
        subscribeWithFilters(callback, idetityFilter);
    }

    @Override
    public void subscribePptGroupNotify(ResultCallback2<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onGroupNotifyInfo(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Set before posting. Identity 5 is what subscribeGroupNotifyQuiz selects.
            notifyInfo.setIdentity(5);
            // Built without an explicit group id. The matching subscription in
            // subscribeGroupNotifyQuiz has no group filter either, so these posts reach every such
            // subscriber.
            TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo);
            post(sender);
        }
    }

    @Override
    public void fetchFlowInfo(long groupId, ResultCallback2<FlowInfo> callback) {
        subscribeByType(groupId, FlowInfo.class, callback);
    }

    @Override
    public void subscribeFlowInfo(ResultCallback2<FlowInfo> callback) {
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
            if (this.roomCountObservable == null) {
                this.roomCountObservable = new ProgressObservable();
            }
            return this.roomCountObservable;
        }
    }

    @Override
    public void fetchGroupNotifyH(long groupId, ResultCallback2<GroupNotifyInfo> callback) {
        MessageFilter<TGroupNotifySubjectVo> groupIdFilter = groupIdFilter(groupId);
        // There is no type filter here. identityFilter itself accepts only GroupNotifyInfo and
        // TGroupWBAuthorizeNotify, and within this class only onLayoutNotify tags with 6.
        MessageFilter<TGroupNotifySubjectVo> idetityFilter = identityFilter(6);
        subscribeWithFilters(callback, groupIdFilter, idetityFilter);
    }

    @Override
    public void subscribeGroupNotifyLaser(ResultCallback2<GroupNotifyInfo> callback) {
        removeSubscription(callback);
    }

    @Override
    public void onLayoutNotify(GroupNotifyInfo notifyInfo) {
        if (notifyInfo != null) {
            // Set before posting. Identity 6 is what fetchGroupNotifyH selects.
            notifyInfo.setIdentity(6);
            final TGroupNotifySubjectVo sender = new TGroupNotifySubjectVo(notifyInfo.getGroupId(), notifyInfo);
            post(sender);
        }
    }

    /**
     * roomObservable is static, unlike the other observables, yet it is guarded by the same lock.
     */
    @Override
    public StatusNotifier getProgramState() {
        synchronized (this.lock) {
            if (roomObservable == null) {
                roomObservable = new StatusNotifier();
            }

            return roomObservable;
        }
    }

    /**
     * Notifies the observable from getProgramState, and only once it exists.
     */
    @Override
    public void getUserState() {
        if (roomObservable != null) {
            roomObservable.notifyObservers();
        }
    }

    /**
     * Composite key for keyedLongCallbacks. For example, buildKey("mic", 42) gives "mic_42".
     */
    private String buildKey(String name, long l) {
        return name + "_" + l;
    }


    @Override
    public void saveQuizInfos(int groupId, TGroupQuizInfosVo infos) {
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
        quizResults.put(String.valueOf(groupId), status);
        ResultCallback2<Integer> callback = quizResetCallbacks.get(String.valueOf(groupId));
        if (callback != null) callback.onSuccess(status);
    }

    @Override
    public void observeReset(long groupId, ResultCallback2<Integer> callback) {
        quizResetCallbacks.put(String.valueOf(groupId), ObserverWrappers.adaptSingleListener(callback));
    }

    @Override
    public void removeResetObserver(long groupId) {
        quizResetCallbacks.remove(String.valueOf(groupId));
    }
}
