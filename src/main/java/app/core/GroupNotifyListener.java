/*
 * Declares the contract for live group notices: typed notices enter through the on methods, and
 * fetch methods give callers a group's current data through a callback. Subscribe methods register
 * for a kind of notice, unsubscribe methods drop a group's registrations, and the get methods hand
 * back state holder objects of many different types. The fetch, unsubscribe and most on methods
 * key on a long group id. The answer card save methods take an int instead, and the
 * GroupNotifyInfo handlers take no id. Callbacks are SuccessCallback throughout, except the active
 * info pair, which uses ConcurrentPublisher.ValueListener.
 */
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

public interface GroupNotifyListener {
    /**
     * One of only two subscribe methods that take a group id together with a callback;
     * subscribeFlowers is the other. The rest register for a kind of notice with no group named.
     */
    void subscribeGroupNotify(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    /**
     * The getters return many different holder types, and some types repeat, so how to listen
     * depends on the type each one returns rather than on a shared API.
     */
    ObservableNotifier getMemberState();
    /**
     * The unsubscribe methods take a group id but no callback, so a caller cannot name the single
     * listener to drop. unsubscribeNotice is the only one with an overload that also takes a
     * callback.
     */
    void unsubscribeMember(long groupId);
    void subscribeFlowers(long groupId, SuccessCallback<TGroupFlowerBaseVo> callback);
    void subscribeMicReplyInvite(SuccessCallback<TGroupMicReplyInviteNotifyVo> callback);
    ValueBroadcaster getWhiteBoardState();
    void unsubscribeVideo(long groupId);
    /**
     * Delivers Long values through the same callback type as fetchUserIds, fetchLongs and
     * fetchByKey, so the type alone does not say what each Long holds.
     */
    void fetchMicUsers(long groupId, SuccessCallback<Long> callback);
    void subscribeUserNumChanged(SuccessCallback<TGroupUserNumChangedVo> callback);
    /**
     * getVideoState and getStreamState share the return type DeprecatedObservable; getPptState's
     * DataNotifier tells its updates apart from theirs.
     */
    DeprecatedObservable getVideoState();
    void unsubscribePpt(long groupId);
    void fetchMicList(long groupId, SuccessCallback<TGroupMicListVo> callback);
    void subscribeInviteVideoList(SuccessCallback<TGroupInviteVideoListNotifyVo> callback);
    PlayerObservable getSaleInfoState();
    void unsubscribeMic(long groupId);
    /**
     * Delivers TGroupVideoNotify for one group. subscribeVideoNotify registers for the same type
     * with no group id, and onVideoNotify takes it together with one.
     */
    void fetchVideoNotify(long groupId, SuccessCallback<TGroupVideoNotify> callback);
    void subscribeGroupNotifyLaser(SuccessCallback<GroupNotifyInfo> callback);
    CounterBroadcaster getLiveState();
    void unsubscribeWhiteBoard(long groupId);
    void fetchRecvRes(long groupId, SuccessCallback<TGroupRecvResVo> callback);
    void subscribeInviteVideoCancel(SuccessCallback<TGroupInviteVideoCancelNotifyVo> callback);
    /**
     * getGroupMuteSubject, getStrangerMsgSubject and getMediaRepository all return
     * ChangeBroadcaster, so the return type does not tell these three streams apart.
     */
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
    /**
     * Answers with a boxed Boolean, so by its type the callback can receive null as well as true
     * or false.
     */
    void fetchLaserPenState(long groupId, SuccessCallback<Boolean> callback);
    void subscribeGroupNotifyQuiz(SuccessCallback<GroupNotifyInfo> callback);
    TimerNotifier getCommentState();
    void unsubscribeRoom(long groupId);
    /**
     * fetchQuizAuthorize, fetchSaleAuthorize, fetchProgramAuthorize and fetchWbAuthorize all
     * deliver TGroupWBAuthorizeNotify, the same type that onWbAuthorize and onMemberWbAuthorize
     * take in. A call to the wrong one still compiles.
     */
    void fetchQuizAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback);
    void subscribeFlowInfo(SuccessCallback<FlowInfo> callback);
    EventNotifier getReplyState();
    void unsubscribeFlower(long groupId);
    void fetchSaleAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback);
    void subscribePptGroupNotify(SuccessCallback<GroupNotifyInfo> callback);
    StatusNotifier getProgramState();
    void unsubscribeQuiz(long groupId);
    void fetchProgramAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback);
    void subscribeLiveSale(SuccessCallback<TGroupLiveSaleNotifyVo> callback);
    StateBroadcaster getSpeakerRoomState();
    void unsubscribeSale(long groupId);
    void fetchWbAuthorize(long groupId, SuccessCallback<TGroupWBAuthorizeNotify> callback);
    /**
     * Takes no group id, unlike the unsubscribe methods, each of which takes one.
     */
    void clearAllListeners();
    /**
     * handleCode and onSpeakCode take a bare int status, and this interface defines no constant
     * that names its values.
     */
    void handleCode(int status);
    void unsubscribeUser(long groupId);
    /**
     * The on methods that carry a group id take it first and the notice second. onStringLong is
     * the only one that puts the group id last.
     */
    void onLaserPenNotify(long groupId, TGroupLaserPenNotify notify);
    void onRecvRes(long groupId, TGroupRecvResVo result);
    void onInviteVideoAnswer(long groupId, TGroupInviteVideoAnswerNotifyVo notify);
    void onMicReplyInvite(long groupId, TGroupMicReplyInviteNotifyVo notify);
    void onVideoUsableTime(long groupId, TGroupVideoUsableTimeVo usableTime);
    /**
     * onQuizOption and onQuizOptionAnswer both take ACOptionInfo, so a call to the wrong one still
     * compiles.
     */
    void onQuizInfo(long groupId, ACInfo info);
    void onQuizOption(long groupId, ACOptionInfo option);
    void fetchUserIds(long groupId, SuccessCallback<Long> callback);
    /**
     * Takes a GroupNotifyInfo with no separate group id argument, as onGroupNotifyOther,
     * onGroupNotifyInfo, onGroupNotify, onMemberNotify and onLayoutNotify also do.
     */
    void onGroupNotifyEvent(GroupNotifyInfo notify);
    void onStopLive(TGroupStopLiveNotifyInfo notify);
    /**
     * onObjectNotify, onMemberObject and onObject take Object, so the compiler checks nothing
     * about what is passed and any type test is left to the implementation.
     */
    void onObjectNotify(Object obj);
    void subscribeVideoNotify(SuccessCallback<TGroupVideoNotify> callback);
    /**
     * getUserState, getCloseState and getExitState return void, so unlike the other get methods
     * they hand back no holder to listen on.
     */
    void getUserState();
    void unsubscribeExit(long groupId);
    void fetchQuizOptions(long groupId, SuccessCallback<ACOptionInfo> callback);
    void unsubscribeReply(long groupId);
    void fetchQuizOptionResults(long groupId, SuccessCallback<ACOptionInfo> callback);
    ProgressObservable getRoomInfoState();
    void unsubscribeStream(long groupId);
    void fetchLaserPens(long groupId, SuccessCallback<TGroupLaserPenNotify> callback);
    void subscribeOperatorState(SuccessCallback<LiveOperatorStateVo> callback);
    void unsubscribeProgram(long groupId);
    /**
     * Delivers a boxed Integer, like fetchReplyCount and subscribeCount, so the callback's type
     * lets null through.
     */
    void fetchSpeakerCount(long groupId, SuccessCallback<Integer> callback);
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
     * Takes a boxed Integer, as onSpeakCount does, so the type allows a null count, and an
     * implementation that unboxes it would then throw NullPointerException.
     */
    void onCount(long groupId, Integer count);
    /**
     * Takes a UserInfoPage, the type that fetchUserInfoPage delivers for one group.
     */
    void onRoomEvent(long groupId, UserInfoPage page);
    /**
     * This is the only unsubscribe form that also names a callback. Its overload takes just the
     * group id.
     */
    void unsubscribeNotice(long groupId, SuccessCallback<TGroupOpenClassVo> callback);
    /**
     * Uses ConcurrentPublisher.ValueListener rather than SuccessCallback, as subscribeActiveInfo does.
     * A SuccessCallback cannot be passed here.
     */
    void fetchActiveInfo(long groupId, ConcurrentPublisher.ValueListener<TGroupActiveInfoVo> callback);
    /**
     * setCommentEnabled and setEnabled share the (long, boolean) signature, so calling one in
     * place of the other still compiles.
     */
    void setCommentEnabled(long groupId, boolean enabled);
    void onGroupNotifyOther(GroupNotifyInfo notify);
    void onMemberObject(Object obj);
    void subscribeCount(SuccessCallback<Integer> callback);
    ConfigBroadcaster getHandState();
    /**
     * Has the same signature as unsubscribeSpeaker, and only the name sets the two apart.
     */
    void unsubscribeSpeaker2(long groupId);
    void fetchQuizInfo(long groupId, SuccessCallback<ACInfo> callback);
    void fetchVideoUsableTime(long groupId, SuccessCallback<TGroupVideoUsableTimeVo> callback);
    SignalSource getLaserPenState();
    void unsubscribeComment(long groupId);
    void fetchWhiteBoard(long groupId, SuccessCallback<TGroupWhiteBoardNotify> callback);
    void subscribeLiveInfo(SuccessCallback<GroupLiveInfoChangedVo> callback);
    void unsubscribeHand(long groupId);
    void fetchMute(long groupId, SuccessCallback<TGroupMuteNtfVo> callback);
    /**
     * fetchGift and fetchGifts both deliver TGroupGiftNtfVo, just as onGiftNtf and onGift both
     * take it; only the names differ.
     */
    void fetchGift(long groupId, SuccessCallback<TGroupGiftNtfVo> callback);
    void unsubscribeLive(long groupId);
    void fetchInviteVideo(long groupId, SuccessCallback<TGroupInviteVideoNotifyVo> callback);
    TaskBroadcaster getMicState();
    void unsubscribeSaleInfo(long groupId);
    void onOperatorState(long groupId, LiveOperatorStateVo state);
    void onHandDown(long groupId, TGroupHandDownNotifyVo notify);
    void onInviteMic(long groupId, TGroupInviteMicNotifyVo notify);
    void onProtectionConfig(long groupId, ProtectionConfigVo config);
    void onStringNotify(long groupId, String value);
    /**
     * Receives the whole list of users in one call, the same List<TGroupUserVo> type that
     * fetchUserList delivers.
     */
    void onUserList(long groupId, List<TGroupUserVo> users);
    void fetchLongs(long groupId, SuccessCallback<Long> callback);
    void setEnabled(long groupId, boolean enabled);
    void onFlowInfo(FlowInfo info);
    void onGroupNotifyInfo(GroupNotifyInfo info);
    void onLiveInfoChanged(GroupLiveInfoChangedVo info);
    /**
     * This is the only fetch method keyed by a String key and a long time rather than by a group
     * id.
     */
    void fetchByKey(String key, long time, SuccessCallback<Long> callback);
    void subscribeLongs(SuccessCallback<Long> callback);
    void fetchGifts(long groupId, SuccessCallback<TGroupGiftNtfVo> callback);
    void fetchInviteVideoAnswer(long groupId, SuccessCallback<TGroupInviteVideoAnswerNotifyVo> callback);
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
    void fetchQuizBase(long groupId, SuccessCallback<TGroupQuizBaseVo> callback);
    /**
     * onProgramList, onProgram, onFlowInfo, onIllegal and onIndexedGroupId each take a notice with
     * no group id argument.
     */
    void onProgramList(ProgramListVo vo);
    void onGroupNotify(GroupNotifyInfo notify);

    /**
     * A group notify raised by the app itself, such as a refresh, goes the same way as a pushed one.
     */
    default void refreshGroup(GroupNotifyInfo notify) {
        // The default only forwards, so an implementation that overrides onGroupNotify also
        // changes what refreshGroup does, unless it overrides refreshGroup as well.
        onGroupNotify(notify);
    }
    void onProgram(TGroupProgramNotify notify);
    /**
     * Takes the String first and the group id second, the reverse of onStringNotify. Because the
     * two types differ, passing them in onStringNotify's order does not compile.
     */
    void onStringLong(String value, long groupId);
    void subscribeMicListChange(SuccessCallback<TGroupMicListVo> callback);
    void subscribeActiveInfo(ConcurrentPublisher.ValueListener<TGroupActiveInfoVo> callback);
    void fetchInviteVideoList(long groupId, SuccessCallback<TGroupInviteVideoListNotifyVo> callback);
    void fetchMicReplyInvite(long groupId, SuccessCallback<TGroupMicReplyInviteNotifyVo> callback);
    FlagBroadcaster getRecordState();
    void unsubscribeClose(long groupId);
    void fetchPpt(long groupId, SuccessCallback<TGroupPptNotify> callback);
    void subscribeIllegalNotify(SuccessCallback<IllegalNotificationVo> callback);
    void fetchInviteVideoCancel(long groupId, SuccessCallback<TGroupInviteVideoCancelNotifyVo> callback);
    void getCloseState();
    void unsubscribeNotice(long groupId);
    void fetchFlowerPresent(long groupId, SuccessCallback<TGroupFlowerPresentVo> callback);
    void subscribeInviteVideoAnswer(SuccessCallback<TGroupInviteVideoAnswerNotifyVo> callback);
    void fetchLiveInfo(long groupId, SuccessCallback<GroupLiveInfoChangedVo> callback);
    void fetchUserInfoPage(long groupId, SuccessCallback<UserInfoPage> callback);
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
    void fetchUserList(long groupId, SuccessCallback<List<TGroupUserVo>> callback);
    void onMemberNotify(GroupNotifyInfo notify);
    void onIllegal(IllegalNotificationVo notification);
    void onObject(Object obj);
    void onIndexedGroupId(IndexedGroupId indexedGroupId);
    void subscribeMute(SuccessCallback<TGroupMuteNtfVo> callback);
    void fetchUserNumChanged(long groupId, SuccessCallback<TGroupUserNumChangedVo> callback);
    void fetchLiveUsableTime(long groupId, SuccessCallback<GroupLiveUsableTimeVo> callback);
    /**
     * Delivers a boxed Boolean for the group, the same type that fetchLaserPenState delivers.
     */
    void fetchBoolean(long groupId, SuccessCallback<Boolean> callback);
    ViewNotifier getFlowerState();
    void unsubscribeRecord(long groupId);
    void fetchRecentRecord(long groupId, SuccessCallback<TGroupRecentlyRecordVo> callback);
    /**
     * subscribeIllegal and subscribeIllegalNotify both register for IllegalNotificationVo, the
     * type onIllegal takes, so only the name separates the two.
     */
    void subscribeIllegal(SuccessCallback<IllegalNotificationVo> callback);
    ItemNotifier getQuizState();
    void unsubscribeAnnounce(long groupId);
    void fetchWbNotify(long groupId, SuccessCallback<TGroupWBNotify> callback);
    /**
     * subscribeInviteMic and subscribeMicInvite both register for TGroupInviteMicNotifyVo.
     * subscribeInviteVideo and subscribeVideoInvite share TGroupInviteVideoNotifyVo in the same
     * way.
     */
    void subscribeInviteMic(SuccessCallback<TGroupInviteMicNotifyVo> callback);
    UpdateNotifier getSaleState();
    void unsubscribeSpeak(long groupId);
    void fetchReplyCount(long groupId, SuccessCallback<Integer> callback);
    void subscribeLiveUsable(SuccessCallback<GroupLiveUsableTimeVo> callback);
    void fetchOperatorState(long groupId, SuccessCallback<LiveOperatorStateVo> callback);
    /**
     * Also returns DeprecatedObservable, which makes three getters of that type together with
     * getVideoState and getStreamState.
     */
    DeprecatedObservable getLayoutState();
    /**
     * Unlike the other subscribe methods, it takes a group id and no callback, as pauseLive and
     * resumeLive do.
     */
    void subscribeLive(long groupId);
    void fetchString(long groupId, SuccessCallback<String> callback);
    void subscribeInviteVideo(SuccessCallback<TGroupInviteVideoNotifyVo> callback);
    DataNotifier getPptState();
    void resumeLive(long groupId);
    /**
     * fetchStopLive and fetchStopLiveInfo both deliver TGroupStopLiveNotifyInfo, the type
     * onStopLive takes.
     */
    void fetchStopLive(long groupId, SuccessCallback<TGroupStopLiveNotifyInfo> callback);
    void subscribeMicInvite(SuccessCallback<TGroupInviteMicNotifyVo> callback);
    DeprecatedObservable getStreamState();
    void pauseLive(long groupId);
    void fetchHandDown(long groupId, SuccessCallback<TGroupHandDownNotifyVo> callback);
    void onLayoutNotify(GroupNotifyInfo notify);
    void subscribeVideoInvite(SuccessCallback<TGroupInviteVideoNotifyVo> callback);
    /**
     * fetchGroupNotifyA through fetchGroupNotifyH are eight fetches with one signature, each
     * delivering GroupNotifyInfo for a group. Only the letter sets them apart, so a wrong letter
     * still compiles.
     */
    void fetchGroupNotifyB(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void fetchGroupNotifyA(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void getExitState();
    void resetUser(long groupId);
    void fetchStopLiveInfo(long groupId, SuccessCallback<TGroupStopLiveNotifyInfo> callback);
    void subscribeAnnouncement(SuccessCallback<TGroupAnnouncementNotifyVo> callback);
    void fetchAnnouncement(long groupId, SuccessCallback<TGroupAnnouncementNotifyVo> callback);
    void fetchProtectionConfig(long groupId, SuccessCallback<ProtectionConfigVo> callback);
    void fetchGroupNotifyC(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void fetchGroupNotifyD(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void fetchGroupNotifyG(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void fetchGroupNotifyF(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void fetchLiveSale(long groupId, SuccessCallback<TGroupLiveSaleNotifyVo> callback);
    void fetchGroupNotifyE(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    void fetchGroupNotifyH(long groupId, SuccessCallback<GroupNotifyInfo> callback);
    /**
     * fetchIndexedGroupIdInfo and fetchIndexedGroupIdDetail both deliver IndexedGroupId, the type
     * onIndexedGroupId takes.
     */
    void fetchIndexedGroupIdInfo(long groupId, SuccessCallback<IndexedGroupId> callback);
    void fetchFlowInfo(long groupId, SuccessCallback<FlowInfo> callback);
    void fetchIndexedGroupIdDetail(long groupId, SuccessCallback<IndexedGroupId> callback);

    /**
     * The latest answer card notices of a group: its quiz infos, other users' answers, the
     * published answers and the card status.
     */
    void saveQuizInfos(int groupId, TGroupQuizInfosVo infos);

    /**
     * The save methods take an int group id while observeReset and the rest of the interface use
     * long, so a long id must be narrowed with a cast. An id of 3000000000 would wrap to
     * -1294967296.
     */
    void saveOtherAnswers(int groupId, TGroupQuizOtherAnswersVo answers);

    void savePublishAnswers(int groupId, TGroupQuizPublishAnswersVo answers);

    /**
     * The status is a bare int, and the interface names none of its values.
     */
    void saveQuizResult(int groupId, int status);

    /**
     * The card status notices that saveQuizResult takes in reach this group's callback as well:
     * the answer card was reset.
     */
    void observeReset(long groupId, SuccessCallback<Integer> callback);

    /**
     * Names no callback, so it cannot single out one of several callbacks registered for the
     * group.
     */
    void removeResetObserver(long groupId);
}
