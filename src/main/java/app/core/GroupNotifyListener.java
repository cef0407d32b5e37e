package app.core;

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

import java.util.List;

/**
 * Contract for group live-room notifications in three forms. subscribe* methods register a
 * callback, fetch* methods take a group id and one callback, and on* methods receive a pushed
 * value. The unsubscribe* methods take only a group id, so none of them can remove a single
 * callback.
 */
public interface GroupNotifyListener {
    /**
     * This and subscribeFlowers are the only subscribe methods scoped by a group id. Every other
     * subscribe method takes just a callback and names no group.
     */
    void subscribeGroupNotify(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    ObservableNotifier getMemberState();
    void unsubscribeMember(long groupId);
    void subscribeFlowers(long groupId, ResultCallback2<TGroupFlowerBaseVo> callback);
    void subscribeMicReplyInvite(ResultCallback2<TGroupMicReplyInviteNotifyVo> callback);
    ValueBroadcaster getWhiteBoardState();
    void unsubscribeVideo(long groupId);
    void fetchMicUsers(long groupId, ResultCallback2<Long> callback);
    void subscribeUserNumChanged(ResultCallback2<TGroupUserNumChangedVo> callback);
    /**
     * getVideoState and getStreamState share the return type DeprecatedObservable; getPptState's
     * DataNotifier tells its updates apart from theirs.
     */
    DeprecatedObservable getVideoState();
    void unsubscribePpt(long groupId);
    void fetchMicList(long groupId, ResultCallback2<TGroupMicListVo> callback);
    void subscribeInviteVideoList(ResultCallback2<TGroupInviteVideoListNotifyVo> callback);
    PlayerObservable getSaleInfoState();
    void unsubscribeMic(long groupId);
    void fetchVideoNotify(long groupId, ResultCallback2<TGroupVideoNotify> callback);
    /**
     * subscribeGroupNotify, subscribeGroupNotifyLaser, subscribeGroupNotifyQuiz and
     * subscribePptGroupNotify all deliver GroupNotifyInfo. A callback shared among them cannot
     * tell by type which stream a value came from.
     */
    void subscribeGroupNotifyLaser(ResultCallback2<GroupNotifyInfo> callback);
    CounterBroadcaster getLiveState();
    void unsubscribeWhiteBoard(long groupId);
    void fetchRecvRes(long groupId, ResultCallback2<TGroupRecvResVo> callback);
    void subscribeInviteVideoCancel(ResultCallback2<TGroupInviteVideoCancelNotifyVo> callback);
    ChangeBroadcaster getGroupMuteSubject();

    /**
     * Tells whether messages from strangers are accepted, as the setting push gives it.
     */
    ChangeBroadcaster getStrangerMsgSubject();

    /**
     * Told true while a login or register page of the account SDK is open over the app, false
     * when it closes.
     */
    ChangeBroadcaster getMediaRepository();
    void unsubscribeLaserPen(long groupId);
    void fetchLaserPenState(long groupId, ResultCallback2<Boolean> callback);
    void subscribeGroupNotifyQuiz(ResultCallback2<GroupNotifyInfo> callback);
    TimerNotifier getCommentState();
    void unsubscribeRoom(long groupId);
    /**
     * fetchQuizAuthorize, fetchSaleAuthorize, fetchProgramAuthorize and fetchWbAuthorize all yield
     * TGroupWBAuthorizeNotify. The compiler will not catch a call to the wrong one of these.
     */
    void fetchQuizAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback);
    void subscribeFlowInfo(ResultCallback2<FlowInfo> callback);
    EventNotifier getReplyState();
    void unsubscribeFlower(long groupId);
    void fetchSaleAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback);
    void subscribePptGroupNotify(ResultCallback2<GroupNotifyInfo> callback);
    StatusNotifier getProgramState();
    void unsubscribeQuiz(long groupId);
    void fetchProgramAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback);
    void subscribeLiveSale(ResultCallback2<TGroupLiveSaleNotifyVo> callback);
    StateBroadcaster getSpeakerRoomState();
    void unsubscribeSale(long groupId);
    void fetchWbAuthorize(long groupId, ResultCallback2<TGroupWBAuthorizeNotify> callback);
    /**
     * Takes no group id, unlike the unsubscribe* methods, so it is not limited to one group.
     */
    void clearAllListeners();
    void handleCode(int status);
    void unsubscribeUser(long groupId);
    void onLaserPenNotify(long groupId, TGroupLaserPenNotify notify);
    void onRecvRes(long groupId, TGroupRecvResVo result);
    void onInviteVideoAnswer(long groupId, TGroupInviteVideoAnswerNotifyVo notify);
    void onMicReplyInvite(long groupId, TGroupMicReplyInviteNotifyVo notify);
    void onVideoUsableTime(long groupId, TGroupVideoUsableTimeVo usableTime);
    void onQuizInfo(long groupId, ACInfo info);
    void onQuizOption(long groupId, ACOptionInfo option);
    void fetchUserIds(long groupId, ResultCallback2<Long> callback);
    /**
     * This and the other on* methods without a group id parameter get no group from the caller.
     * Any group scoping has to come from the value itself.
     */
    void onGroupNotifyEvent(GroupNotifyInfo notify);
    void onStopLive(TGroupStopLiveNotifyInfo notify);
    /**
     * Accepts any Object, so the compiler checks nothing about what callers pass. The same holds
     * for onMemberObject and onObject.
     */
    void onObjectNotify(Object obj);
    void subscribeVideoNotify(ResultCallback2<TGroupVideoNotify> callback);
    void getUserState();
    void unsubscribeExit(long groupId);
    void fetchQuizOptions(long groupId, ResultCallback2<ACOptionInfo> callback);
    void unsubscribeReply(long groupId);
    void fetchQuizOptionResults(long groupId, ResultCallback2<ACOptionInfo> callback);
    ProgressObservable getRoomInfoState();
    void unsubscribeStream(long groupId);
    void fetchLaserPens(long groupId, ResultCallback2<TGroupLaserPenNotify> callback);
    void subscribeOperatorState(ResultCallback2<LiveOperatorStateVo> callback);
    void unsubscribeProgram(long groupId);
    void fetchSpeakerCount(long groupId, ResultCallback2<Integer> callback);
    ListBroadcaster getChatState();
    void unsubscribeSpeaker(long groupId);
    void onVideoNotify(long groupId, TGroupVideoNotify notify);
    void onWbAuthorize(long groupId, TGroupWBAuthorizeNotify notify);
    void onWhiteBoard(long groupId, TGroupWhiteBoardNotify notify);
    void onFlowerBase(long groupId, TGroupFlowerBaseVo flower);
    void onFlowerPresent(long groupId, TGroupFlowerPresentVo present);
    void onMicList(long groupId, TGroupMicListVo micList);
    void onMute(long groupId, TGroupMuteNtfVo mute);
    void onGiftNtf(long groupId, TGroupGiftNtfVo gift);
    void onActiveInfo(long groupId, TGroupActiveInfoVo activeInfo);
    /**
     * The count is a boxed Integer and may be null. Unboxing a null into an int throws
     * NullPointerException. onSpeakCount and the Integer fetch callbacks have the same rule.
     */
    void onCount(long groupId, Integer count);
    void onRoomEvent(long groupId, UserInfoPage page);
    void unsubscribeNotice(long groupId, ResultCallback2<TGroupOpenClassVo> callback);
    /**
     * Uses ConcurrentPublisher.ValueListener rather than ResultCallback2, as subscribeActiveInfo does.
     * A ResultCallback2 cannot be passed here.
     */
    void fetchActiveInfo(long groupId, ConcurrentPublisher.ValueListener<TGroupActiveInfoVo> callback);
    /**
     * setCommentEnabled and setEnabled have the same parameter shape (long, boolean). Swapping the
     * two calls still compiles.
     */
    void setCommentEnabled(long groupId, boolean enabled);
    void onGroupNotifyOther(GroupNotifyInfo notify);
    void onMemberObject(Object obj);
    void subscribeCount(ResultCallback2<Integer> callback);
    ConfigBroadcaster getHandState();
    void unsubscribeSpeaker2(long groupId);
    void fetchQuizInfo(long groupId, ResultCallback2<ACInfo> callback);
    void fetchVideoUsableTime(long groupId, ResultCallback2<TGroupVideoUsableTimeVo> callback);
    SignalSource getLaserPenState();
    void unsubscribeComment(long groupId);
    void fetchWhiteBoard(long groupId, ResultCallback2<TGroupWhiteBoardNotify> callback);
    void subscribeLiveInfo(ResultCallback2<GroupLiveInfoChangedVo> callback);
    void unsubscribeHand(long groupId);
    void fetchMute(long groupId, ResultCallback2<TGroupMuteNtfVo> callback);
    void fetchGift(long groupId, ResultCallback2<TGroupGiftNtfVo> callback);
    void unsubscribeLive(long groupId);
    void fetchInviteVideo(long groupId, ResultCallback2<TGroupInviteVideoNotifyVo> callback);
    TaskBroadcaster getMicState();
    void unsubscribeSaleInfo(long groupId);
    void onOperatorState(long groupId, LiveOperatorStateVo state);
    void onHandDown(long groupId, TGroupHandDownNotifyVo notify);
    void onInviteMic(long groupId, TGroupInviteMicNotifyVo notify);
    void onProtectionConfig(long groupId, ProtectionConfigVo config);
    /**
     * Group id comes first here. onStringLong takes the same two types in the opposite order.
     */
    void onStringNotify(long groupId, String value);
    void onUserList(long groupId, List<TGroupUserVo> users);
    void fetchLongs(long groupId, ResultCallback2<Long> callback);
    void setEnabled(long groupId, boolean enabled);
    void onFlowInfo(FlowInfo info);
    void onGroupNotifyInfo(GroupNotifyInfo info);
    void onLiveInfoChanged(GroupLiveInfoChangedVo info);
    /**
     * Keyed by a string and a time, not by a group id like the other fetch methods.
     */
    void fetchByKey(String key, long time, ResultCallback2<Long> callback);
    void subscribeLongs(ResultCallback2<Long> callback);
    void fetchGifts(long groupId, ResultCallback2<TGroupGiftNtfVo> callback);
    void fetchInviteVideoAnswer(long groupId, ResultCallback2<TGroupInviteVideoAnswerNotifyVo> callback);
    ProgressNotifier getSpeakState();
    void onSpeakCode(int status);
    void unsubscribeLayout(long groupId);
    void onPpt(long groupId, TGroupPptNotify notify);
    void onWbNotify(long groupId, TGroupWBNotify notify);
    void onAnnouncement(long groupId, TGroupAnnouncementNotifyVo notify);
    void onInviteVideoCancel(long groupId, TGroupInviteVideoCancelNotifyVo notify);
    void onLiveSale(long groupId, TGroupLiveSaleNotifyVo notify);
    void onRecentRecord(long groupId, TGroupRecentlyRecordVo record);
    void onLiveUsableTime(long groupId, GroupLiveUsableTimeVo usableTime);
    void onSpeakCount(long groupId, Integer count);
    void fetchQuizBase(long groupId, ResultCallback2<TGroupQuizBaseVo> callback);
    void onProgramList(ProgramListVo vo);
    void onGroupNotify(GroupNotifyInfo notify);

    /**
     * A group notify raised by the app itself, such as a refresh, goes the same way as a pushed one.
     */
    default void refreshGroup(GroupNotifyInfo notify) {
        onGroupNotify(notify);
    }
    void onProgram(TGroupProgramNotify notify);
    /**
     * Argument order is (value, groupId), the reverse of onStringNotify.
     */
    void onStringLong(String value, long groupId);
    void subscribeMicListChange(ResultCallback2<TGroupMicListVo> callback);
    void subscribeActiveInfo(ConcurrentPublisher.ValueListener<TGroupActiveInfoVo> callback);
    void fetchInviteVideoList(long groupId, ResultCallback2<TGroupInviteVideoListNotifyVo> callback);
    void fetchMicReplyInvite(long groupId, ResultCallback2<TGroupMicReplyInviteNotifyVo> callback);
    FlagBroadcaster getRecordState();
    void unsubscribeClose(long groupId);
    void fetchPpt(long groupId, ResultCallback2<TGroupPptNotify> callback);
    /**
     * subscribeIllegalNotify and subscribeIllegal take the same callback type. Each registration
     * stands on its own.
     */
    void subscribeIllegalNotify(ResultCallback2<IllegalNotificationVo> callback);
    void fetchInviteVideoCancel(long groupId, ResultCallback2<TGroupInviteVideoCancelNotifyVo> callback);
    void getCloseState();
    void unsubscribeNotice(long groupId);
    void fetchFlowerPresent(long groupId, ResultCallback2<TGroupFlowerPresentVo> callback);
    void subscribeInviteVideoAnswer(ResultCallback2<TGroupInviteVideoAnswerNotifyVo> callback);
    void fetchLiveInfo(long groupId, ResultCallback2<GroupLiveInfoChangedVo> callback);
    void fetchUserInfoPage(long groupId, ResultCallback2<UserInfoPage> callback);
    SessionNotifier getAnnounceState();
    void unsubscribeChat(long groupId);
    void onMemberWbAuthorize(long groupId, TGroupWBAuthorizeNotify notify);
    void onInviteVideoList(long groupId, TGroupInviteVideoListNotifyVo notify);
    void onInviteVideo(long groupId, TGroupInviteVideoNotifyVo notify);
    void onOpenClass(long groupId, TGroupOpenClassVo openClass);
    void onUserNumChanged(long groupId, TGroupUserNumChangedVo change);
    void onQuizOptionAnswer(long groupId, ACOptionInfo option);
    void onQuizBase(long groupId, TGroupQuizBaseVo quiz);
    void onGift(long groupId, TGroupGiftNtfVo gift);
    /**
     * Delivers the whole user list as one value, whereas fetchUserIds and fetchLongs deliver a
     * single Long per callback value.
     */
    void fetchUserList(long groupId, ResultCallback2<List<TGroupUserVo>> callback);
    void onMemberNotify(GroupNotifyInfo notify);
    void onIllegal(IllegalNotificationVo notification);
    void onObject(Object obj);
    void onIndexedGroupId(IndexedGroupId indexedGroupId);
    void subscribeMute(ResultCallback2<TGroupMuteNtfVo> callback);
    void fetchUserNumChanged(long groupId, ResultCallback2<TGroupUserNumChangedVo> callback);
    void fetchLiveUsableTime(long groupId, ResultCallback2<GroupLiveUsableTimeVo> callback);
    void fetchBoolean(long groupId, ResultCallback2<Boolean> callback);
    ViewNotifier getFlowerState();
    void unsubscribeRecord(long groupId);
    void fetchRecentRecord(long groupId, ResultCallback2<TGroupRecentlyRecordVo> callback);
    void subscribeIllegal(ResultCallback2<IllegalNotificationVo> callback);
    ItemNotifier getQuizState();
    void unsubscribeAnnounce(long groupId);
    void fetchWbNotify(long groupId, ResultCallback2<TGroupWBNotify> callback);
    /**
     * subscribeInviteMic and subscribeInviteMicUpdate share a callback type. So do
     * subscribeInviteVideo and subscribeInviteVideoUpdate.
     */
    void subscribeInviteMic(ResultCallback2<TGroupInviteMicNotifyVo> callback);
    UpdateNotifier getSaleState();
    void unsubscribeSpeak(long groupId);
    void fetchReplyCount(long groupId, ResultCallback2<Integer> callback);
    void subscribeLiveUsable(ResultCallback2<GroupLiveUsableTimeVo> callback);
    void fetchOperatorState(long groupId, ResultCallback2<LiveOperatorStateVo> callback);
    DeprecatedObservable getLayoutState();
    void subscribeLive(long groupId);
    void fetchString(long groupId, ResultCallback2<String> callback);
    void subscribeInviteVideo(ResultCallback2<TGroupInviteVideoNotifyVo> callback);
    DataNotifier getPptState();
    void resumeLive(long groupId);
    /**
     * fetchStopLive and fetchStopLiveInfo have identical signatures.
     */
    void fetchStopLive(long groupId, ResultCallback2<TGroupStopLiveNotifyInfo> callback);
    void subscribeMicInvite(ResultCallback2<TGroupInviteMicNotifyVo> callback);
    DeprecatedObservable getStreamState();
    void pauseLive(long groupId);
    void fetchHandDown(long groupId, ResultCallback2<TGroupHandDownNotifyVo> callback);
    void onLayoutNotify(GroupNotifyInfo notify);
    void subscribeVideoInvite(ResultCallback2<TGroupInviteVideoNotifyVo> callback);
    void fetchGroupNotifyB(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void fetchGroupNotifyA(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void getExitState();
    void resetUser(long groupId);
    void fetchStopLiveInfo(long groupId, ResultCallback2<TGroupStopLiveNotifyInfo> callback);
    void subscribeAnnouncement(ResultCallback2<TGroupAnnouncementNotifyVo> callback);
    void fetchAnnouncement(long groupId, ResultCallback2<TGroupAnnouncementNotifyVo> callback);
    void fetchProtectionConfig(long groupId, ResultCallback2<ProtectionConfigVo> callback);
    /**
     * fetchClassNotify through fetchStatusNotify, along with fetchMemberNotify and
     * fetchRoomNotify, all yield GroupNotifyInfo. Only the method name distinguishes them.
     */
    void fetchGroupNotifyC(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void fetchGroupNotifyD(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void fetchGroupNotifyG(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void fetchGroupNotifyF(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void fetchLiveSale(long groupId, ResultCallback2<TGroupLiveSaleNotifyVo> callback);
    void fetchGroupNotifyE(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    void fetchGroupNotifyH(long groupId, ResultCallback2<GroupNotifyInfo> callback);
    /**
     * fetchIndexedGroupInfo and fetchIndexedGroupDetail have identical signatures. Both deliver
     * IndexedGroupId.
     */
    void fetchIndexedGroupIdInfo(long groupId, ResultCallback2<IndexedGroupId> callback);
    void fetchFlowInfo(long groupId, ResultCallback2<FlowInfo> callback);
    void fetchIndexedGroupIdDetail(long groupId, ResultCallback2<IndexedGroupId> callback);

    /**
     * The latest answer card notices of a group: its quiz infos, other users' answers, the
     * published answers and the card status.
     */
    void saveQuizInfos(int groupId, TGroupQuizInfosVo infos);

    void saveOtherAnswers(int groupId, TGroupQuizOtherAnswersVo answers);

    void savePublishAnswers(int groupId, TGroupQuizPublishAnswersVo answers);

    void saveQuizResult(int groupId, int status);

    /**
     * The card status notices that saveQuizResult takes in reach this group's callback as well:
     * the answer card was reset.
     */
    void observeReset(long groupId, ResultCallback2<Integer> callback);

    void removeResetObserver(long groupId);
}
