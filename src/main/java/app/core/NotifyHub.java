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

    void setHomeNotifyCallback(SuccessCallback<HomeNotifyInfo> callback);

    void clearHomeNotifyCallback();

    void notifyHomeReload();

    void notifyHomeCacheChanged();

    void notifyHomeInfo(HomeNotifyInfo info);

    void setMessageListCallback(int subType, int category, int type, long key, SuccessCallback<List<MessageVo>> callback);

    void clearMessageListCallback(int subType, int category, int type, long key);

    void notifyMessageList(int category, int type, long key, List<MessageVo> messages);

    void notifyMessageListWithType(int subType, int category, int type, long key, List<MessageVo> messages);

    void setMessageCallback(int category, int type, long key, SuccessCallback<MessageVo> callback);

    void clearMessageCallback(int category, int type, long key);

    void notifyMessage(int category, int type, long key, MessageVo messageVo);

    void setRefreshCallback(SuccessCallback<Boolean> callback);

    void clearRefreshCallback();

    void notifyRefresh();

    void setReloadCallback(SuccessCallback<Boolean> callback);

    void clearReloadCallback();

    void notifyReload();

    void setDiscussCallback(SuccessCallback<DiscussNotifyInfo> callback);

    void clearDiscussCallback();

    void notifyDiscuss(DiscussNotifyInfo info);

    TagObservable getBadgeSubject();

    void notifyCount(int count);

    FollowObservable getDotSubject();

    void notifyDot();

    void setSyncCallback(SuccessCallback<Boolean> callback);

    void clearSyncCallback();

    void notifySync();

    boolean hasMessageListFor(int category, int type, long key);

    void setUserNotifyCallback(SuccessCallback<UserNotifyInfo> callback);

    void clearUserNotifyCallback();

    void notifyUserInfo(UserNotifyInfo info);

    void setGroupCallback(long key, SuccessCallback<GroupNotifyInfo> callback);

    void removeGroupCallback(long key);

    void notifyGroupInfo(GroupNotifyInfo info);

    void setGroupSecondaryCallback(long key, SuccessCallback<GroupNotifyInfo> callback);

    void removeGroupSecondaryCallback(long key);

    void notifyGroupSecondary(GroupNotifyInfo info);

    void setIntCallback(SuccessCallback<Integer> callback);

    void clearIntCallback();

    void notifyInt(int value);

    void setStringCallback(SuccessCallback<String> callback);

    void clearStringCallback();

    void notifyString(String value);

    void setToggleCallback(SuccessCallback<Boolean> callback);

    void clearToggleCallback();

    void notifyToggle(boolean value);

    void setGroupInfoCallback(long key, SuccessCallback<GroupNotifyInfo> callback);

    void removeGroupInfoCallback(long key);

    void notifyGroupInfoCallback(GroupNotifyInfo info);

    void setBooleanCallback(int key, SuccessCallback<Boolean> callback);

    void removeBooleanCallback(int key);

    void notifyBoolean(int key, Boolean value);

    UpdateObservable getTabSubject();

    UpdateObservable getCommandObservable();

    void setPageListener(StateListener3 listener);

    void clearPageListener();

    void notifyPage(int value);

    void setKeyedBooleanCallback(int category, int subjectDomain, long subjectId, SuccessCallback<Boolean> callback);

    void removeKeyedBooleanCallback(int category, int subjectDomain, long subjectId);

    void notifyKeyedBoolean(int category, int subjectDomain, long subjectId);

    void addBooleanListener(SuccessCallback<Boolean> callback);

    void removeBooleanListener(SuccessCallback<Boolean> callback);

    void notifyBooleanListeners(boolean value);

    void setBadgeCallback(SuccessCallback<Integer> callback);

    void clearBadgeCallback();

    void notifyBadge(Integer value);

    void addCallFollowerListener(SuccessCallback<CallFollowerNtfVo> callback);

    void removeCallFollowerListener(SuccessCallback<CallFollowerNtfVo> callback);

    void notifyCallFollower(CallFollowerNtfVo value);

    void addIntListener(SuccessCallback<Integer> callback);

    void notifyIntListeners(int value);

    void removeIntListener(SuccessCallback<Integer> callback);

    void setGroupUpdateCallback(long key, SuccessCallback<GroupNotifyInfo> callback);

    void removeGroupUpdateCallback(long key);

    void notifyGroupUpdate(GroupNotifyInfo info);

    void setGroupMemberCallback(long key, SuccessCallback<GroupNotifyInfo> callback);

    void removeGroupMemberCallback(long key);

    void notifyGroupMember(GroupNotifyInfo info);

    EventObservable getProfileSubject();

    /**
     * Notified once the user's gray flag of the guessed-interest content has been read again.
     */
    EventObservable getLoginRepository();

    void notifyProfileRelation(UserFollowRelationNotify value);

    void setProgramCallback(SuccessCallback<ProgramNtfVo> callback);

    void clearProgramCallback();

    void notifyProgram(ProgramNtfVo value);

    RefreshObservable getSignalSubject();

    SignalObservable getMessageSubject();

    void notifyMessageSubject(MessageVo value);

    AlwaysNotifyObservable getRedDotSubject();

    void notifyRedDot(RedDotVo value);

    void setPairCallback(int key, SuccessCallback<Pair<String, Integer>> callback);

    void removePairCallback(int key);

    void notifyPair(int key, Pair<String, Integer> value);

    void setStringCallbackByInt(int key, SuccessCallback<String> callback);

    void removeStringCallbackByInt(int key);

    void notifyStringByInt(int key, String value);

    void setIntPairCallback(int key, SuccessCallback<Pair<Integer, Integer>> callback);

    void removeIntPairCallback(int key);

    void notifyIntPair(int key, Pair<Integer, Integer> value);

    MessageObservable getProgrammeSubscribeSubject();

    void notifyProgrammeSubscribe(ProgrammeSubscribeNtfVo value);

    ConfigObservable getProgrammeStartSubject();

    void notifyProgrammeStart(ProgrammeStartNtfVo value);

    void setEnableCallback(SuccessCallback<Boolean> callback);

    void clearEnableCallback();

    void notifyEnable(boolean value);

    void setKeyedIntCallback(int category, int subjectDomain, long subjectId, SuccessCallback<Integer> callback);

    void removeKeyedIntCallback(int category, int subjectDomain, long subjectId);

    void notifyKeyedInt(int category, int subjectDomain, long subjectId, int value);

    EagerNotifyObservable getRefreshEventSubject();

    void notifyRefreshEvent();

    ChangeAwareObservable getModelSubject();

    BroadcastObservable getConfigSubject();

    void setKeyedMessageCallback(int category, int subjectDomain, long subjectId, SuccessCallback<MessageVo> callback);

    void removeKeyedMessageCallback(int category, int subjectDomain, long subjectId);

    void notifyKeyedMessage(MessageVo value);

    UserObservable getProgrammeItemSubject();

    void notifyProgrammeItem(ProgrammeItem2Vo value);

    void setStringCallbackByKey(String key, SuccessCallback<String> callback);

    void removeStringCallbackByKey(String key);

    void notifyStringByKey(String key, String value);

    void setItemStateCallback(String key, SuccessCallback<ItemState> callback);

    void removeItemStateCallback(String key);

    void notifyItemState(String key, ItemState state);

    void setStringCallbackB(String key, SuccessCallback<String> callback);

    void removeStringCallbackB(String key);

    void notifyStringB(String key, String value);

    void setStringCallbackC(String key, SuccessCallback<String> callback);

    void removeStringCallbackC(String key);

    void notifyStringC(String key, String value);

    void setRatingCallback(String key, SuccessCallback<RatingCreateVo> callback);

    void removeRatingCallback(String key);

    void notifyRating(String key, RatingCreateVo value);

    void setFlagCallback(String key, SuccessCallback<Boolean> callback);

    void removeFlagCallback(String key);

    void notifyFlag(String key, boolean value);

    void addStringListener(SuccessCallback<String> callback);

    void removeStringListener(SuccessCallback<String> callback);

    void notifyStringListeners(String value);

    void setActionCallback(SuccessCallback<SimpleAction> callback);

    void clearActionCallback();

    void notifyAction(SimpleAction action);

    void setLabeledActionCallback(SuccessCallback<LabeledAction> callback);

    void clearLabeledActionCallback();

    void notifyLabeledAction(LabeledAction labeled);

    EventObservable getUserTagsSubject();

    void addTagCallback(SuccessCallback<NotifyDataForUserTags> callback);

    void removeTagCallback(SuccessCallback<NotifyDataForUserTags> callback);

    void notifyTags(NotifyDataForUserTags value);

    EventObservable getSharedSubject();

    EventObservable getCommonSubject();

    void setSizeCallback(SuccessCallback<Integer> callback);

    void clearSizeCallback();

    void notifySize(Integer value);

    void setInvitationCallback(SuccessCallback<InvitationCodeInfoVo> callback);

    void clearInvitationCallback();

    void notifyInvitation(InvitationCodeInfoVo value);

    StreamBroadcaster getGenericSubject();

    void notifyGeneric(Object value);

    void notifyGenericVoid();

    RecordBroadcaster getNoticeSubject();

    void notifyNoticeSubject();

    void setNoticeCallback(SuccessCallback<NoticeInfoVo> callback);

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

    void setMessageListCallbackTyped(int category, int domain, long id, SuccessCallback<List<MessageVo>> callback);

    void removeKeyedMessageListCallback(int category, int domain, long id);

    void notifyKeyedMessageList(int category, int domain, long id, List<MessageVo> messages);

    void addBooleanSubscriber(SuccessCallback<Boolean> callback);

    void removeBooleanSubscriber(SuccessCallback<Boolean> callback);

    void notifyBooleanSubscribers(boolean value);

    void setTypedMessageListCallback(int subType, int category, int domain, long id, SuccessCallback<List<MessageVo>> callback);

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
