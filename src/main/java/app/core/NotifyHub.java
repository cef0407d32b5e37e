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
import com.quavivik.ralnotor.model.search.HotWordData;
import java.util.List;

public interface NotifyHub {

    void setHomeNotifyCallback(ResultCallback2<HomeNotifyInfo> callback);

    void clearHomeNotifyCallback();

    void notifyHomeReload();

    void notifyHomeCacheChanged();

    void notifyHomeInfo(HomeNotifyInfo info);

    void setMessageListCallback(int subType, int category, int type, long key, ResultCallback2<List<MessageVo>> callback);

    void clearMessageListCallback(int subType, int category, int type, long key);

    void notifyMessageList(int category, int type, long key, List<MessageVo> messages);

    void notifyMessageListWithType(int subType, int category, int type, long key, List<MessageVo> messages);

    void setMessageCallback(int category, int type, long key, ResultCallback2<MessageVo> callback);

    void clearMessageCallback(int category, int type, long key);

    void notifyMessage(int category, int type, long key, MessageVo messageVo);

    void setRefreshCallback(ResultCallback2<Boolean> callback);

    void clearRefreshCallback();

    void notifyRefresh();

    void setReloadCallback(ResultCallback2<Boolean> callback);

    void clearReloadCallback();

    void notifyReload();

    void setDiscussCallback(ResultCallback2<DiscussNotifyInfo> callback);

    void clearDiscussCallback();

    void notifyDiscuss(DiscussNotifyInfo info);

    TagObservable getBadgeSubject();

    void notifyCount(int count);

    FollowObservable getDotSubject();

    void notifyDot();

    void setSyncCallback(ResultCallback2<Boolean> callback);

    void clearSyncCallback();

    void notifySync();

    boolean hasMessageListFor(int category, int type, long key);

    void setUserNotifyCallback(ResultCallback2<UserNotifyInfo> callback);

    void clearUserNotifyCallback();

    void notifyUserInfo(UserNotifyInfo info);

    void setGroupCallback(long key, ResultCallback2<GroupNotifyInfo> callback);

    void removeGroupCallback(long key);

    void notifyGroupInfo(GroupNotifyInfo info);

    void setGroupSecondaryCallback(long key, ResultCallback2<GroupNotifyInfo> callback);

    void removeGroupSecondaryCallback(long key);

    void notifyGroupSecondary(GroupNotifyInfo info);

    void setIntCallback(ResultCallback2<Integer> callback);

    void clearIntCallback();

    void notifyInt(int value);

    void setStringCallback(ResultCallback2<String> callback);

    void clearStringCallback();

    void notifyString(String value);

    void setToggleCallback(ResultCallback2<Boolean> callback);

    void clearToggleCallback();

    void notifyToggle(boolean value);

    void setGroupInfoCallback(long key, ResultCallback2<GroupNotifyInfo> callback);

    void removeGroupInfoCallback(long key);

    void notifyGroupInfoCallback(GroupNotifyInfo info);

    void setBooleanCallback(int key, ResultCallback2<Boolean> callback);

    void removeBooleanCallback(int key);

    void notifyBoolean(int key, Boolean value);

    UpdateObservable getTabSubject();

    UpdateObservable getCommandObservable();

    void setPageListener(StateListener3 listener);

    void clearPageListener();

    void notifyPage(int value);

    void setKeyedBooleanCallback(int category, int subjectDomain, long subjectId, ResultCallback2<Boolean> callback);

    void removeKeyedBooleanCallback(int category, int subjectDomain, long subjectId);

    void notifyKeyedBoolean(int category, int subjectDomain, long subjectId);

    void addBooleanListener(ResultCallback2<Boolean> callback);

    void removeBooleanListener(ResultCallback2<Boolean> callback);

    void notifyBooleanListeners(boolean value);

    void setBadgeCallback(ResultCallback2<Integer> callback);

    void clearBadgeCallback();

    void notifyBadge(Integer value);

    void addCallFollowerListener(ResultCallback2<CallFollowerNtfVo> callback);

    void removeCallFollowerListener(ResultCallback2<CallFollowerNtfVo> callback);

    void notifyCallFollower(CallFollowerNtfVo value);

    void addIntListener(ResultCallback2<Integer> callback);

    void notifyIntListeners(int value);

    void removeIntListener(ResultCallback2<Integer> callback);

    void setGroupUpdateCallback(long key, ResultCallback2<GroupNotifyInfo> callback);

    void removeGroupUpdateCallback(long key);

    void notifyGroupUpdate(GroupNotifyInfo info);

    void setGroupMemberCallback(long key, ResultCallback2<GroupNotifyInfo> callback);

    void removeGroupMemberCallback(long key);

    void notifyGroupMember(GroupNotifyInfo info);

    EventObservable getProfileSubject();

    /**
     * Notified once the user's gray flag of the guessed-interest content has been read again.
     */
    EventObservable getLoginRepository();

    void notifyProfileRelation(UserFollowRelationNotify value);

    void setProgramCallback(ResultCallback2<ProgramNtfVo> callback);

    void clearProgramCallback();

    void notifyProgram(ProgramNtfVo value);

    RefreshObservable getSignalSubject();

    SignalObservable getMessageSubject();

    void notifyMessageSubject(MessageVo value);

    AlwaysNotifyObservable getRedDotSubject();

    void notifyRedDot(RedDotVo value);

    void setPairCallback(int key, ResultCallback2<Pair<String, Integer>> callback);

    void removePairCallback(int key);

    void notifyPair(int key, Pair<String, Integer> value);

    void setStringCallbackByInt(int key, ResultCallback2<String> callback);

    void removeStringCallbackByInt(int key);

    void notifyStringByInt(int key, String value);

    void setIntPairCallback(int key, ResultCallback2<Pair<Integer, Integer>> callback);

    void removeIntPairCallback(int key);

    void notifyIntPair(int key, Pair<Integer, Integer> value);

    MessageObservable getProgrammeSubscribeSubject();

    void notifyProgrammeSubscribe(ProgrammeSubscribeNtfVo value);

    ConfigObservable getProgrammeStartSubject();

    void notifyProgrammeStart(ProgrammeStartNtfVo value);

    void setEnableCallback(ResultCallback2<Boolean> callback);

    void clearEnableCallback();

    void notifyEnable(boolean value);

    void setKeyedIntCallback(int category, int subjectDomain, long subjectId, ResultCallback2<Integer> callback);

    void removeKeyedIntCallback(int category, int subjectDomain, long subjectId);

    void notifyKeyedInt(int category, int subjectDomain, long subjectId, int value);

    EagerNotifyObservable getRefreshEventSubject();

    void notifyRefreshEvent();

    ChangeAwareObservable getModelSubject();

    BroadcastObservable getConfigSubject();

    void setKeyedMessageCallback(int category, int subjectDomain, long subjectId, ResultCallback2<MessageVo> callback);

    void removeKeyedMessageCallback(int category, int subjectDomain, long subjectId);

    void notifyKeyedMessage(MessageVo value);

    UserObservable getProgrammeItemSubject();

    void notifyProgrammeItem(ProgrammeItem2Vo value);

    void setStringCallbackByKey(String key, ResultCallback2<String> callback);

    void removeStringCallbackByKey(String key);

    void notifyStringByKey(String key, String value);

    void setItemStateCallback(String key, ResultCallback2<ItemState> callback);

    void removeItemStateCallback(String key);

    void notifyItemState(String key, ItemState state);

    void setStringCallbackB(String key, ResultCallback2<String> callback);

    void removeStringCallbackB(String key);

    void notifyStringB(String key, String value);

    void setStringCallbackC(String key, ResultCallback2<String> callback);

    void removeStringCallbackC(String key);

    void notifyStringC(String key, String value);

    void setRatingCallback(String key, ResultCallback2<RatingCreateVo> callback);

    void removeRatingCallback(String key);

    void notifyRating(String key, RatingCreateVo value);

    void setFlagCallback(String key, ResultCallback2<Boolean> callback);

    void removeFlagCallback(String key);

    void notifyFlag(String key, boolean value);

    void addStringListener(ResultCallback2<String> callback);

    void removeStringListener(ResultCallback2<String> callback);

    void notifyStringListeners(String value);

    void setActionCallback(ResultCallback2<SimpleAction> callback);

    void clearActionCallback();

    void notifyAction(SimpleAction action);

    void setLabeledActionCallback(ResultCallback2<LabeledAction> callback);

    void clearLabeledActionCallback();

    void notifyLabeledAction(LabeledAction labeled);

    EventObservable getUserTagsSubject();

    void addTagCallback(ResultCallback2<NotifyDataForUserTags> callback);

    void removeTagCallback(ResultCallback2<NotifyDataForUserTags> callback);

    void notifyTags(NotifyDataForUserTags value);

    EventObservable getSharedSubject();

    EventObservable getCommonSubject();

    void setSizeCallback(ResultCallback2<Integer> callback);

    void clearSizeCallback();

    void notifySize(Integer value);

    void setInvitationCallback(ResultCallback2<InvitationCodeInfoVo> callback);

    void clearInvitationCallback();

    void notifyInvitation(InvitationCodeInfoVo value);

    StreamBroadcaster getGenericSubject();

    void notifyGeneric(Object value);

    void notifyGenericVoid();

    RecordBroadcaster getNoticeSubject();

    void notifyNoticeSubject();

    void setNoticeCallback(ResultCallback2<NoticeInfoVo> callback);

    void clearNoticeCallback();

    void notifyNotice(NoticeInfoVo value);

    SessionObservable getCourseStatusSubject();

    void notifyCourseStatus(CourseStatusChangeNtfVo value);

    StateObservable getUnreadCountSubject();

    void notifyUnreadCount(int count);

    ObservableCounter getStudyVoSubject();

    void notifyStudyVo(StudyVo value);

    ChangeAwareSubject getSearchKeywordSubject();

    void notifySearchKeyword(String value);

    NotifyingObservable getHotWordSubject();

    void notifyHotWord(HotWordData value);

    ObservableCounter getRefreshSubject();

    void notifyRefreshSubject();

    void setMessageListCallbackTyped(int category, int domain, long id, ResultCallback2<List<MessageVo>> callback);

    void removeKeyedMessageListCallback(int category, int domain, long id);

    void notifyKeyedMessageList(int category, int domain, long id, List<MessageVo> messages);

    void addBooleanSubscriber(ResultCallback2<Boolean> callback);

    void removeBooleanSubscriber(ResultCallback2<Boolean> callback);

    void notifyBooleanSubscribers(boolean value);

    void setTypedMessageListCallback(int subType, int category, int domain, long id, ResultCallback2<List<MessageVo>> callback);

    void removeTypedMessageListCallback(int subType, int category, int domain, long id);

    void notifyTypedMessageList(int category, int domain, long id, List<MessageVo> messages);

    StatefulObservable getIndexSubject();

    void notifyIndex(int value);

    EagerObservable getEventSubject();

    void notifyEventSubject();

    ObservableCounter getProgrammeReverseSubject();

    void notifyProgrammeReverse(ProgramReverseNtfVo value);

    ObservableCounter getStudyRecordSubject();

    void notifyStudyRecord(StudyRecordVo value);

    ObservableCounter getBooleanSubject();

    void notifyBooleanSubject(boolean value);

    void addIdToSet(long id);

    void removeIdFromSet(long id);

    boolean containsId(long id);

    /**
     * Notified with the buddy id (Integer) after a buddy's remark was changed.
     */
    EventObservable getMarkObservable();

    /**
     * Notified with the UserInfoVo after the user's nickname was changed.
     */
    EventObservable getNicknameObservable();

    EventObservable getAddBuddyErrorSubject();

    void postAddBuddyError(Integer retCode);
}
