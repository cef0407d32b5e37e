/*
 * Keeps the locally stored study entries, their Study-category conversations and their newest
 * messages in step with the server. fetchOfficialAccountList sends a list request and then, on a
 * concurrent executor, parses the returned JSON study list. It saves study records, syncs
 * conversations, pulls the newest message per entry and, when asked, refreshes recent items, in
 * that order. Push notifies and the disturb-setting request update the same setting store and
 * order repository. Message fetches all go through fetchStudyMessagesFromServer, whose JSON is
 * parsed into StudyMessage objects and mapped to MessageVo by the private helpers below. One
 * shared instance is handed out by getInstance.
 */
package app.core;

import android.text.TextUtils;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;
import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase.OfficialAccountMsgContentType;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.logic.object.RecentListItemVo;
import com.quavivik.ralnotor.business.logic.object.StudyItemInfo;
import com.quavivik.ralnotor.business.logic.object.StudyMessage;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.PacketBase.Packet;
import com.quavivik.pb.publicaccount.PacketPublicAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云信息接口实现类
 */
public class OfficialAccountServiceImpl implements OfficialAccountService {

    private final String logTag = OfficialAccountServiceImpl.class.getSimpleName();
    /**
     * Zero-length array used only as the monitor for creating the singleton; being static, it is
     * shared by every caller of getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance written by another thread.
     */
    private static volatile OfficialAccountService instance = null;

    /**
     * Private so instances come only from getInstance.
     */
    private OfficialAccountServiceImpl() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static OfficialAccountService getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OfficialAccountServiceImpl();
                }
                return instance;
            }
        }

        return instance;
    }

    /**
     * Sends the list request for the logged-in user id. The callback is reached only through
     * updateRecentList, so it is never invoked when the request fails, when updateRecent is false,
     * or when the parsed list is empty or null.
     */
    @Override
    public void fetchOfficialAccountList(final boolean updateRecent, final Set<Integer> studyIds, final ResultCallback<Boolean> callback){
        Logger.debug(logTag, "getOfficialAccountList");
        CCNativeOfficialAccountBase.OfficialAccountListRequest.Builder builder = CCNativeOfficialAccountBase.OfficialAccountListRequest.newBuilder();
        builder.setUserId(AccountLoginManager.getInstance().getUserId());
        ApiFactory.getInstance().getNoticeApi().sendRequest(builder.build(), new ErrorResultCallback() {
            @Override
            public void onSuccess(Object dataPack) {
                CCNativeOfficialAccountBase.OfficialAccountResponse response = (CCNativeOfficialAccountBase.OfficialAccountResponse) dataPack;
                // Runs on the request callback's thread; the heavy store work is handed to the
                // executor inside handleStudyResponse.
                handleStudyResponse(response);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                // A failed list request is only logged; local studies and conversations stay as
                // they were.
                Logger.info("getOfficialAccountList onFailure= " + errorCode + " msg: " + message);
            }

            public void handleStudyResponse(CCNativeOfficialAccountBase.OfficialAccountResponse response) {
                if (response == null) {
                    return;
                }
                // The list payload travels as a protobuf extension on the generic response;
                // returning when it is absent leaves everything local untouched.
                final CCNativeOfficialAccountBase.OfficialAccountListResponse listResponse = response.getExtension(CCNativeOfficialAccountBase.officialAccountListResponse);
                if (listResponse == null) {
                    return;
                }

                ExecutorManager.getInstance().executeConcurrent(new Runnable() {

                    @Override
                    public void run() {
                        // The study list arrives as a JSON array string inside the protobuf
                        // message and is parsed with Gson into StudyItemInfo objects.
                        String studyItemInfoList = listResponse.getStudyInfoList();
                        Logger.info("studyItemInfoList = " + studyItemInfoList);
                        List<StudyItemInfo> list = (List<StudyItemInfo>) JsonUtils.fromJson(studyItemInfoList, new TypeToken<List<StudyItemInfo>>() {
                        }.getType());

                        // Order matters: study records are saved first, then conversations are
                        // created or pruned, and only then are messages fetched, because
                        // updateOfficialAccountMessages looks up the conversations that
                        // updateStudyConversations has just saved.
                        saveStudyVos(list);

                        updateStudyConversations(updateRecent, list, studyIds);

                        updateOfficialAccountMessages(list);

                        if (updateRecent) {
                            updateRecentList(list, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns each study item into a recent-list entry of type 3 with the study id and asks the
     * video repository to fetch those items, passing the caller's callback through. With a null or
     * empty list nothing is requested and the callback is not called.
     */
    private void updateRecentList(List<StudyItemInfo> data, ResultCallback<Boolean> callback) {
        List<RecentListItemVo> recentListItemVos = new ArrayList<>();
        if (data != null && data.size() > 0) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                StudyItemInfo item = data.get(i);
                RecentListItemVo vo = new RecentListItemVo();
                vo.setId(item.getId());
                // Every entry gets the fixed type 3; only the id differs between entries.
                vo.setType(3);
                recentListItemVos.add(vo);
            }
        }
        if (recentListItemVos.size() > 0) {
            ServiceLocator.getInstance().getVideoRepository().fetchRecentItems(recentListItemVos, callback);
        }
    }

    /**
     * Replaces the stored study list with the server's. Ids stored before but absent now are
     * deleted first. Example: stored [1, 2, 3] and server [2, 3, 4] delete [1] and then save all
     * three server entries. An empty or null server list returns early, so nothing is deleted or
     * saved in that case.
     */
    private void saveStudyVos(List<StudyItemInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        List<StudyVo> studyList = convertToStudyVos(data);

        List<Integer> newStudyIds = new ArrayList<>();
        if (studyList != null && studyList.size() > 0) {
            int len = studyList.size();
            for (int i = 0; i < len; i++) {
                //这里的类型是int 不是 long
                newStudyIds.add((int) studyList.get(i).getStudyId());
            }
        }

        List<Integer> oldStudyIds = StoreProvider.getSettingStore().getStudyIds();
        List<Integer> deletedStudyIds = new ArrayList<>();
        // Deletion also requires a non-empty new id list; the early return above already ensures
        // this whenever studyList is built.
        if (oldStudyIds != null && oldStudyIds.size() > 0 && newStudyIds.size() > 0) {
            int len = oldStudyIds.size();
            for (int i = 0; i < len; i++) {
                int curId = oldStudyIds.get(i);
                // contains is called with an int, which autoboxes to Integer and matches by value;
                // that is why the ids above are narrowed to int.
                if (!newStudyIds.contains(curId)) {
                    deletedStudyIds.add(curId);
                }
            }
        }

        if (deletedStudyIds.size() > 0) {
            StoreProvider.getSettingStore().deleteStudies(deletedStudyIds);
        }

        StoreProvider.getSettingStore().saveStudyList(studyList);
    }

    /**
     * Two modes. When updateRecent is false, studyIds is the set the user keeps: a conversation is
     * saved for every server item, and those whose id is not in the set are deleted again.
     * Example: items 1, 2, 3 with studyIds {1, 3} save 1, 2, 3, delete 2, then refresh 1 and 3. A
     * null or empty studyIds clears all Study conversations. When updateRecent is true, only the
     * existing conversations matching the server items are refreshed.
     */
    private void updateStudyConversations(boolean updateRecent, List<StudyItemInfo> data, Set<Integer> studyIds) {
        if (data == null || data.size() == 0) {
            return;
        }

        if (!updateRecent) {//更新所有云信息订阅会话
            List<Long> toDeletedSubjectIds = new ArrayList<Long>();
            List<ConversationVo> conversationVos = new ArrayList<ConversationVo>();
            if (studyIds != null && studyIds.size() > 0) {
                List<StudyItemInfo> targetList = new ArrayList<StudyItemInfo>();
                for (StudyItemInfo item : data) {
                    if (studyIds.contains(item.getId())) {
                        targetList.add(item);
                    } else {
                        // Collected as long because deleteConversations takes subject ids of that
                        // type.
                        toDeletedSubjectIds.add((long) item.getId());
                    }

                    // 保存会话
                    ConversationVo conversationVo = new ConversationVo();
                    conversationVo.setSubjectDomain(MessageVo.DOMAIN.Study);
                    conversationVo.setCategory(MessageVo.CATEGORY.Study);
                    conversationVo.setSubjectId(item.getId());
                    conversationVos.add(conversationVo);
                }

                // Saved before the deletion and lookup below, so each kept study has a
                // conversation row for findConversations to return.
                ServiceLocator.getInstance().getOrderRepository().saveConversations(conversationVos, 1);

                if (toDeletedSubjectIds.size() > 0) {
                    ServiceLocator.getInstance().getOrderRepository().deleteConversations(MessageVo.CATEGORY.Study.getValue(), MessageVo.DOMAIN.Study.getValue(), toDeletedSubjectIds);
                }

                // Reloads the rows just saved for the kept studies only, so the update and
                // home-cache notification cover exactly the studyIds set.
                conversationVos = ServiceLocator.getInstance().getOrderRepository().findConversations(targetList);
                if (conversationVos != null) {
                    ServiceLocator.getInstance().getOrderRepository().updateConversations(conversationVos);
                    ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();
                }
            } else {
                // No kept ids means every Study conversation in the Study domain is removed.
                ServiceLocator.getInstance().getOrderRepository().clearConversations(MessageVo.CATEGORY.Study.getValue(), MessageVo.DOMAIN.Study.getValue());
                ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();
            }
        } else {//只更新云消息会话与最近联系人关联的会话
            // Existing rows are only looked up and updated here; none are created or deleted in
            // this branch.
            List<ConversationVo> conversationVos = ServiceLocator.getInstance().getOrderRepository().findConversations(data);
            if (conversationVos != null) {
                ServiceLocator.getInstance().getOrderRepository().updateConversations(conversationVos);
            }

            ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();
        }
    }

    /**
     * Asks the server for the first-use messages of the current user. Each parsed message is
     * filled in and saved separately; any failure, a missing extension or an empty list simply
     * stops the flow without reporting to anyone.
     */
    @Override
    public void fetchFirstUseMessages() {
        Logger.debug(logTag, "getAcquireOfficialAccountFirstUse");

        CCNativeOfficialAccountBase.FirstUseRequest.Builder builder = CCNativeOfficialAccountBase.FirstUseRequest.newBuilder();
        builder.setUserId(AccountLoginManager.getInstance().getUserId());

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object dataPack) {
                CCNativeOfficialAccountBase.OfficialAccountResponse response = (CCNativeOfficialAccountBase.OfficialAccountResponse) dataPack;
                handleFirstUseResponse(response);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                Logger.info(logTag, "getAcquireOfficialAccountFirstUse onFailure result = " + errorCode + "; resultMsg = " + message);
            }

            public void handleFirstUseResponse(CCNativeOfficialAccountBase.OfficialAccountResponse response) {
                CCNativeOfficialAccountBase.FirstUseResponse extension = response.getExtension(CCNativeOfficialAccountBase.firstUseResponse);
                if (extension == null) {
                    return;
                }

                final String studyMessagesJson = extension.getMessages();
                Logger.debug(logTag, "getAcquireOfficialAccountFirstUse: " + studyMessagesJson);
                final List<StudyMessage> listFirstUseMessages = parseStudyMessages(studyMessagesJson);
                // firstUse=true gives each message the System sender domain and the latest locally
                // known server message id instead of the id in the JSON.
                final List<MessageVo> messageVoList = convertToMessageVos(listFirstUseMessages, true);
                if (messageVoList == null || messageVoList.size() == 0) {
                    return;
                }

                // The list is reversed before the loop, so the detail requests are issued in the
                // opposite order to the server's array.
                Collections.reverse(messageVoList);
                for (MessageVo vo : messageVoList) {
                    final List<MessageVo> messages = new ArrayList<MessageVo>();
                    messages.add(vo);
                    // One single-element list per message, so a failure while filling one message
                    // does not stop the others from being saved.
                    ServiceLocator.getInstance().getFeedRepository().fillMessageDetails(messages, new ResultCallback<List<MessageVo>>() {

                        @Override
                        public void onSuccess(List<MessageVo> data) {
                            persistMessages(data);
                        }

                        @Override
                        public void onFailure(Integer errorCode, String message) {
                        }

                        // Saves only a non-empty result and then tells the home cache it changed;
                        // an empty or null result is dropped.
                        public void persistMessages(List<MessageVo> messages) {
                            if (messages != null && messages.size() > 0) {
                                ServiceLocator.getInstance().getOrderRepository().saveMessages(messages);
                                ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();
                            }
                        }
                    });
                }
            }
        };

        // The request is sent only after the whole callback chain above has been built.
        ApiFactory.getInstance().getNoticeApi().sendRequest(builder.build(), errorResultCallback);
    }

    /**
     * Read straight from the setting store; nothing is fetched from the server here.
     */
    @Override
    public List<StudyVo> getStudyList() {
        return StoreProvider.getSettingStore().getStudies();
    }

    @Override
    public List<Integer> getStudyIdList() {
        return StoreProvider.getSettingStore().getStudyIds();
    }

    /**
     * Same as fetchOfficialAccountList; no extra state is touched before delegating.
     */
    @Override
    public void refreshOfficialAccountList(boolean updateRecent, Set<Integer> studyIds, final ResultCallback<Boolean> callback) {
        fetchOfficialAccountList(updateRecent, studyIds, callback);
    }

    /**
     * Sent one-way: no response is awaited and the local study records are not changed here.
     */
    @Override
    public void sendStudyOperation(int studyId, int operation) {
        CCNativeOfficialAccountBase.StudyOperationRequest.Builder builder = CCNativeOfficialAccountBase.StudyOperationRequest.newBuilder();
        builder.setStudyId(studyId);
        builder.setOperation(operation);
        ApiFactory.getInstance().getNoticeApi().sendOneWay(builder.build());
    }

    /**
     * 设置公众号消息免打扰
     */
    @Override
    public void updateDisturbSetting(boolean isDisturb, final long studyId, final ResultCallback<Boolean> callback) {
        // Wraps a DisturbSettingRequest in a generic Request and then in a Packet, the envelope
        // the notice API's sendPacket takes. studyId is narrowed to int for the protocol field.
        // The store is updated only after the server answers with result 0.
        PacketBase.Request.Builder request = PacketBase.Request.newBuilder().setExtension(
                PacketPublicAccount.disturbSettingRequest,
                PacketPublicAccount.DisturbSettingRequest.newBuilder().setUserId(AccountLoginManager.getInstance().getUserId()).setStudyId((int) studyId).setDisturb(isDisturb).build());

        Packet.Builder builder = Packet.newBuilder();
        builder.setPublicAccountRequest(request.build());

        ApiFactory.getInstance().getNoticeApi().sendPacket(builder.build(), new ErrorResultCallback() {
            @Override
            public void onSuccess(Object dataPack) {
                Packet response = (Packet) dataPack;
                handleDisturbResponse(response);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                callback.onFailure(errorCode, message);
            }

            public void handleDisturbResponse(Packet response) {
                // A null packet or a missing public-account response or disturb extension is
                // reported to the callback as failure code -1 with an empty message.
                if (response == null || response.getPublicAccountResponse() == null || response.getPublicAccountResponse().getExtension(PacketPublicAccount.disturbSettingResponse) == null) {
                    Logger.debug(logTag, "the response is null");
                    if (callback != null) {
                        callback.onFailure(-1, "");
                    }

                    return;
                }

                //处理请求回包
                PacketPublicAccount.DisturbSettingResponse disturbResponse = response.getPublicAccountResponse().getExtension(PacketPublicAccount.disturbSettingResponse);
                // Result 0 is success: the callback receives the disturb value the server returns,
                // not the requested one, and the same value is written to the local study if it
                // exists.
                if (disturbResponse.getResult() == 0) {
                    if (callback != null) {
                        callback.onSuccess(disturbResponse.getDisturb());
                    }

                    StudyVo studyVo = StoreProvider.getSettingStore().getStudy(studyId);
                    if(studyVo != null){
                        studyVo.setDisturb(disturbResponse.getDisturb());
                        StoreProvider.getSettingStore().updateStudy(studyVo);
                    }

                } else {
                    // Any non-zero result is passed to the callback unchanged as the failure code.
                    callback.onFailure(disturbResponse.getResult(), "");
                }
            }
        });
    }

    /**
     * Applies a server-pushed disturb change to the stored study, then notifies the home cache and
     * study listeners. Packets without this extension, or for a study not stored locally, change
     * nothing.
     */
    @Override
    public void handleDisturbSettingNotify(PacketBase.Notify packet) {
        if (!packet.hasExtension(PacketPublicAccount.disturbSettingNotify)) {
            return;
        }

        PacketPublicAccount.DisturbSettingNotify notify = packet.getExtension(PacketPublicAccount.disturbSettingNotify);
        Logger.debug(logTag, "handleDisturbSettingNotify studyId: " + notify.getStudyId() + " allowDisturb : " + notify.getAllowDisturb());

        StudyVo  studyVo = StoreProvider.getSettingStore().getStudy(notify.getStudyId());
        if(studyVo != null){
            studyVo.setDisturb(notify.getAllowDisturb());
            StoreProvider.getSettingStore().updateStudy(studyVo);
            ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();
            ServiceLocator.getInstance().getWalletRepository().notifyStudyVo(studyVo);
        }
    }

    /**
     * 主动获取公众号的最后回应消息
     */
    @Override
    public void handleMessageResponseNotify(PacketBase.Notify packet) {
        // Fetches new messages announced by a push. The local position is the larger of the last
        // local index and the read index. Example: local 10, read 12, notify 15 gives lastMsgId 12
        // and count 3, so a fetch from 12 to 15 is made. No fetch happens if no conversation
        // exists or the count is zero or negative.
        if (!packet.hasExtension(PacketPublicAccount.messageResponseNotify)) {
            return;
        }

        PacketPublicAccount.MessageResponseNotify notify = packet.getExtension(PacketPublicAccount.messageResponseNotify);
        Logger.debug(logTag, "handleMessageResponseNotify studyId: " + notify.getStudyId());

        ConversationVo conversation = ServiceLocator.getInstance().getOrderRepository().findConversation(MessageVo.CATEGORY.Study.getValue(), (long) notify.getStudyId(), MessageVo.DOMAIN.Study.getValue());
        if (conversation == null) {
            return;
        }

        int lastMsgId = 0;
        if (conversation.getLastLocalIdIndex() > conversation.getReadMsgIdIndex()) {
            lastMsgId = conversation.getLastLocalIdIndex();
        } else {
            lastMsgId = conversation.getReadMsgIdIndex();
        }

        int count = notify.getLastMsgIdIndex() - lastMsgId;
        if (count > 0) {
            // Defaults to true, so a notify without a disturb extension still allows the
            // notification; a disturb extension in the same packet overrides it.
            boolean disturbed = true;
            if (packet.hasExtension(PacketPublicAccount.disturbSettingNotify)) {
                PacketPublicAccount.DisturbSettingNotify disturb = packet.getExtension(PacketPublicAccount.disturbSettingNotify);
                if (disturb != null) {
                    disturbed = disturb.getAllowDisturb();
                }
            }

            // needNotification is true here, so the fetched message stays unread and may raise a
            // notification.
            fetchLatestMessages(lastMsgId, notify.getLastMsgIdIndex(), notify.getStudyId(), count, disturbed, true);
        }
    }

    /**
     * Reads the local setting store only.
     */
    @Override
    public StudyVo getStudyById(long studyId) {
        return StoreProvider.getSettingStore().getStudy(studyId);
    }

    /**
     * For each server study with a local conversation, computes how many messages are newer than
     * the last local index and fetches the newest. Example: server last index 20, local 17 gives
     * count 3. A fetch happens when the server reports any messages, when count is positive, or
     * when the conversation has no local message (index -1 or below).
     */
    private void updateOfficialAccountMessages(List<StudyItemInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        List<ConversationVo> conversationVos = ServiceLocator.getInstance().getOrderRepository().findConversations(MessageVo.CATEGORY.Study.getValue(), MessageVo.DOMAIN.Study.getValue());
        for (int i = 0; i < data.size(); i++) {
            StudyItemInfo item = data.get(i);
            ConversationVo vo = findConversationBySubjectId(conversationVos, item.getId());
            if (vo != null) {
                int recentIndexId = vo.getLastLocalIdIndex();
                Logger.debug(logTag, "getOfficialAccountMessage: recentIndexId=" + recentIndexId + " vo.getLastMsgIdIndex()=" + item.getLastMsgIdIndex());
                int count = item.getLastMsgIdIndex() - recentIndexId;
                boolean hasNoLocalMsg = (vo.getLastLocalIdIndex() <= -1);
                boolean hasNoServerMsg = item.getMsgCount() == 0;
                // Notification is allowed only when the study's disturb flag is set and the server
                // reports at least one message.
                boolean disturbed = item.isDisturb() && !hasNoServerMsg;
                if (item.getMsgCount() > 0 || count > 0 || hasNoLocalMsg) {
                    // needNotification is false here, so messages fetched during a list refresh
                    // are marked read and never shown as notifications.
                    fetchLatestMessages(recentIndexId, item.getLastMsgIdIndex(), item.getId(), count, disturbed, false);
                }
            }
        }
    }

    /**
     * Requests messages between beginId and endId for one study. The user id is the registered id
     * when logged in, otherwise the anonymous id. On success the callback always receives a
     * non-null list, empty when the server count is 0, the JSON is empty, or parsing yields
     * nothing. A missing response gives onFailure with code 0.
     */
    @Override
    public void fetchStudyMessagesFromServer(int beginId, int endId, final int studyId, int number, final ErrorResultCallback<List<MessageVo>> callback) {
        boolean hasLogin = AccountLoginManager.getInstance().isLoggedIn();
        int userId = CcAccountStore.getInstance().getAnonymousId();
        if (hasLogin) {
            userId = CcAccountStore.getInstance().getRegisterId();
        }

        PacketPublicAccount.StudyMessageRequest request = PacketPublicAccount.StudyMessageRequest.newBuilder()
                .setUserId(userId)
                .setBeginId(beginId)
                .setEndId(endId)
                .setStudyId(studyId)
                .setNumber(number)
                .build();

        PacketBase.Request.Builder requestBuilder = PacketBase.Request.newBuilder().setExtension(
                PacketPublicAccount.studyMessageRequest,
                request);

        Packet.Builder packetBuilder = Packet.newBuilder();
        packetBuilder.setPublicAccountRequest(requestBuilder.build());

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object dataPack) {
                Packet response = (Packet) dataPack;
                handleFetchResponse(response);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                Logger.info(logTag, "result = " + errorCode + "; resultMsg = " + message);
                callback.onFailure(errorCode, message);
            }

            public void handleFetchResponse(Packet response) {
                if (response == null || response.getPublicAccountResponse() == null || response.getPublicAccountResponse().getExtension(PacketPublicAccount.studyMessageResponse) == null) {
                    Logger.debug(logTag, "the response is null");
                    callback.onFailure(0, "the response is null");
                    return;
                }

                //处理请求回包
                PacketPublicAccount.StudyMessageResponse messageResponse = response.getPublicAccountResponse().getExtension(PacketPublicAccount.studyMessageResponse);
                final String studyMessagesJson = messageResponse.getMessages();
                Logger.debug(logTag, "getStudyMessageFromServer = " + studyMessagesJson);

                // Both a non-zero count and non-empty JSON are required before parsing; either one
                // alone yields an empty list.
                if (messageResponse.getCount() != 0 && !TextUtils.isEmpty(studyMessagesJson)) {
                    final List<StudyMessage> listMessages = parseStudyMessages(studyMessagesJson);
                    final List<MessageVo> messageVoList = convertToMessageVos(listMessages, false);

                    // Covers both a parse failure, where parseStudyMessages returns null, and an
                    // empty array, so callers get an empty list rather than null.
                    if (messageVoList == null || messageVoList.size() == 0) {
                        callback.onSuccess(new ArrayList<MessageVo>());
                        return;
                    }

                    callback.onSuccess(messageVoList);
                } else {
                    callback.onSuccess(new ArrayList<MessageVo>());
                }
            }
        };

        ApiFactory.getInstance().getNoticeApi().sendRequest(packetBuilder.build(), errorResultCallback);
    }

    /**
     * Fetches at most one message (number is capped with Math.min(1, number), so a count of 3
     * requests 1), saves the newest one, moves the conversation's last local index to endId, and
     * then either removes the conversation or shows a notification. Request failures are ignored.
     */
    private void fetchLatestMessages(final int beginId, final int endId, final int studyId, final int number, final boolean disturbed, final boolean needNotification) {
        fetchStudyMessagesFromServer(beginId, endId, studyId, Math.min(1, number), new ErrorResultCallback<List<MessageVo>>() {
            @Override
            public void onSuccess(List<MessageVo> messages) {
                handleMessages(messages);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
            }

            public void handleMessages(List<MessageVo> messages) {
                // An empty list ends here, so the last local index is left unchanged and nothing
                // is reported.
                if (messages.size() <= 0) {
                    return;
                }

                // After reversing, the last element is the one that came first in the server's
                // array; only that message is saved and used below.
                Collections.reverse(messages);
                MessageVo messageVo = messages.get(messages.size() - 1);
                // Messages not coming from a push are stored as read.
                if (!needNotification) {//默认处理为已读，需要推送的消息除外
                    messageVo.setReadStatus(MessageVo.READSTATUS.Read);
                }

                final List<MessageVo> list = new ArrayList<MessageVo>();
                list.add(messageVo);

                ServiceLocator.getInstance().getFeedRepository().fillMessageDetails(list, new ResultCallback<List<MessageVo>>() {

                    @Override
                    public void onSuccess(List<MessageVo> data) {
                        persistMessages(data);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String message) {
                    }

                    public void persistMessages(List<MessageVo> messages) {
                        if (messages != null && messages.size() > 0) {
                            ServiceLocator.getInstance().getOrderRepository().saveMessages(messages);
                            ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();
                        }
                    }
                });

                // Runs right after the detail request is issued and does not depend on its result,
                // so the index advances to endId even if filling or saving the message fails.
                updateLastLocalIdIndex(endId, studyId);

                // When the wallet repository reports a message list for this category, domain and
                // subject, the conversation row is deleted and no notification is shown; otherwise
                // a notification needs both disturbed and needNotification.
                if (ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(), (int) messageVo.getSubjectId())) {
                    ServiceLocator.getInstance().getOrderRepository().deleteConversation(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(), messageVo.getSubjectId());
                } else if (disturbed && needNotification) {
                    showNotification(messageVo);
                }

                ServiceLocator.getInstance().getWalletRepository().notifyHomeCacheChanged();

                // Reports every message in the reversed list, not only the one saved above.
                reportBroadcastMessages(messages);
            }
        });
    }

    /**
     * Sets the Study conversation's last local index to endId and writes it back; nothing happens
     * if the conversation does not exist.
     */
    private void updateLastLocalIdIndex(final int endId, final int studyId) {
        ConversationVo conversation = ServiceLocator.getInstance().getOrderRepository().findConversation(MessageVo.CATEGORY.Study.getValue(), (long) studyId, MessageVo.DOMAIN.Study.getValue());
        if (conversation != null) {
            conversation.setLastLocalIdIndex(endId);
            ServiceLocator.getInstance().getOrderRepository().updateConversation(conversation);
        }
    }

    /**
     * Forwards the message to the configured API callback only when the app is not in a live
     * session and a config is present.
     */
    private void showNotification(MessageVo messageVo) {
        if (!AppState.getInstance().isInLive() && AppEnvironment.getInstance().getApiConfig() != null) {
            AppEnvironment.getInstance().getApiConfig().onMessageReceived(messageVo);
        }
    }

    /**
     * Linear search returning the first conversation whose subject id equals subjectId, or null
     * for a null list or no match.
     */
    private ConversationVo findConversationBySubjectId(List<ConversationVo> conversationVos, long subjectId) {
        if (conversationVos == null) {
            return null;
        }

        for (ConversationVo vo : conversationVos) {
            if (vo.getSubjectId() == subjectId) {
                return vo;
            }
        }

        return null;
    }

    /**
     * 解析数据 转化为StudyMessage对象 ,并且把秒值 转化成毫秒
     */
    private List<StudyMessage> parseStudyMessages(String json) {
        // Returns null when the string is not a JSON array or when any element fails to read, so
        // one bad element discards the whole list. Missing keys take the fallbacks passed here: 0
        // for from_id and msg_id, null for content and -1 for tpl_type.
        List<StudyMessage> list = null;
        JSONArray ary = JsonUtils.parseJsonArray(json, null);

        if (ary != null) {
            try {
                list = new ArrayList<StudyMessage>();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject object = ary.getJSONObject(i);
                    StudyMessage info = new StudyMessage();

                    info.setFromId(JsonUtils.getInt(object, "from_id", 0));
                    info.setContent(JsonUtils.getString(object, "content", null));
                    info.setServerMsgId(JsonUtils.getInt(object, "msg_id", 0));
                    // Server time is in seconds and is multiplied by 1000 to get milliseconds;
                    // 1500 becomes 1500000.
                    info.setMsgTime(JsonUtils.getLong(object, "msg_time", 0) * 1000);
                    info.setTplType(JsonUtils.getInt(object, "tpl_type", -1));

                    list.add(info);
                }
            } catch (Exception e) {
                list = null;
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Copies type, id, name, avatar URL and disturb flag into a new StudyVo per item; a null input
     * returns null, an empty input an empty list.
     */
    private List<StudyVo> convertToStudyVos(List<StudyItemInfo> data) {
        if (data == null) {
            return null;
        }

        List<StudyVo> list = new ArrayList<StudyVo>();
        for (StudyItemInfo item : data) {
            StudyVo vo = new StudyVo();
            vo.setStudyType(item.getType());
            vo.setStudyId(item.getId());
            vo.setStudyName(item.getName());
            vo.setStudyAvatar(item.getHeadUrl());
            vo.setDisturb(item.isDisturb());
            list.add(vo);
        }

        return list;
    }

    /**
     * Maps parsed messages to unread, successfully sent Study messages whose subject and target
     * are both the sender's from_id. Returns null for a null or empty input, which the callers
     * treat as nothing to do. Content, brief text and content type are all derived from tpl_type.
     */
    private List<MessageVo> convertToMessageVos(List<StudyMessage> listMessages, boolean firstUse) {
        if (listMessages == null || listMessages.size() == 0) {
            return null;
        }
        List<MessageVo> messageVoList = new ArrayList<MessageVo>();

        for (StudyMessage item : listMessages) {
            MessageVo vo = new MessageVo();

            if (firstUse) {
                vo.setFromDomain(MessageVo.DOMAIN.System);
                vo.setFromId(item.getFromId());
                // First-use messages take their server message id from the latest id the live
                // repository holds for this Study subject, not from the JSON msg_id.
                long msgId = ServiceLocator.getInstance().getLiveRepository().getLatestMessageId(MessageVo.CATEGORY.Study.getValue(), MessageVo.DOMAIN.Study.getValue(), item.getFromId());
                vo.setServerMsgId(msgId);
                vo.setReadStatus(MessageVo.READSTATUS.UnRead);
            } else {
                vo.setFromDomain(MessageVo.DOMAIN.Study);
                vo.setFromId(item.getFromId());
                vo.setServerMsgId(item.getServerMsgId());
                vo.setReadStatus(MessageVo.READSTATUS.UnRead);
            }
            vo.setToDomain(MessageVo.DOMAIN.Study);
            vo.setToId(item.getFromId());
            vo.setSubjectDomain(MessageVo.DOMAIN.Study);
            vo.setSubjectId(item.getFromId());
            vo.setCategory(MessageVo.CATEGORY.Study);
            vo.setContent(extractContent(item.getContent(), item.getTplType()));
            vo.setContentType(mapContentType(item.getTplType()));
            vo.setCreateTime(item.getMsgTime());
            vo.setSendStatus(MessageVo.SENDSTATUS.Succ);
            vo.setBriefText(extractBriefText(item.getContent(), item.getTplType()));
            // Every converted message gets the same local-other-operation sub sequence value.
            vo.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());

            messageVoList.add(vo);
        }

        return messageVoList;
    }

    /**
     * Converts the protocol's tpl_type to the message content type: text 1, notification 6, image
     * 2, hybrid text 7, single-picture hybrid 8, picture hybrid 9. Any other known type keeps its
     * protocol number. A number the enum does not know makes valueOf return null, giving -1.
     */
    private int mapContentType(int privateType) {
        OfficialAccountMsgContentType type = OfficialAccountMsgContentType.valueOf(privateType);
        if (type == null) {
            return -1;
        }

        int newContentType = -1;
        switch (type) {
            case OFFICIAL_MSG_TEXT:
                newContentType = 1;
                break;
            case OFFICIAL_MSG_NOTIFICATION:
                newContentType = 6;
                break;
            case OFFICIAL_MSG_IMAGE:
                newContentType = 2;
                break;
            case OFFICIAL_MSG_HYBRID_TEXT:
                newContentType = 7;
                break;
            case OFFICIAL_MSG_HYBRID_SINGLE_PIC_TEXT:
                newContentType = 8;
                break;
            case OFFICIAL_MSG_HYBRID_PIC_TEXT:
                newContentType = 9;
                break;
            default:
                newContentType = type.getNumber();
                break;
        }

        return newContentType;
    }

    /**
     * Picks the stored content for each type: the "txt" field for text, the "img" field for image,
     * and the raw JSON for all other known types. If reading a field throws, the raw JSON is kept.
     * An unknown tpl_type returns null.
     */
    private String extractContent(String json, int contentType) {
        String result = null;
        OfficialAccountMsgContentType type = OfficialAccountMsgContentType.valueOf(contentType);
        if (type == null) {
            return null;
        }

        switch (type) {
            case OFFICIAL_MSG_TEXT:
                try {
                    String txt = JsonUtils.getJsonString(json, "txt", "");
                    result = txt;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }

                break;
            case OFFICIAL_MSG_NOTIFICATION:
                result = json;
                break;
            case OFFICIAL_MSG_IMAGE:
                try {
                    String img = JsonUtils.getJsonString(json, "img", "");
                    result = img;

                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }

                break;
            case OFFICIAL_MSG_HYBRID_TEXT:
                result = json;
                break;
            case OFFICIAL_MSG_HYBRID_SINGLE_PIC_TEXT:
                result = json;
                break;
            case OFFICIAL_MSG_HYBRID_PIC_TEXT:
                result = json;
                break;
            default:
                result = json;
                break;
        }

        return result;
    }

    /**
     * Builds the short preview text: "txt" for text, "img" for image, "title" for both hybrid text
     * kinds, and the title of the "major" object for picture hybrids. Notification keeps the raw
     * JSON. Other known types and unknown numbers give null.
     */
    private String extractBriefText(String json, int contentType) {
        String result = null;
        OfficialAccountMsgContentType type = OfficialAccountMsgContentType.valueOf(contentType);
        if (type == null) {
            return null;
        }

        switch (type) {
            case OFFICIAL_MSG_TEXT:
                try {
                    String txt = JsonUtils.getJsonString(json, "txt", "");
                    result = txt;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }

                break;
            case OFFICIAL_MSG_NOTIFICATION:
                result = json;
                break;
            case OFFICIAL_MSG_IMAGE:
                try {
                    String img = JsonUtils.getJsonString(json, "img", "");
                    result = img;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }
                break;
            case OFFICIAL_MSG_HYBRID_TEXT:
                try {
                    String title = JsonUtils.getJsonString(json, "title", "");
                    result = title;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }
                break;
            case OFFICIAL_MSG_HYBRID_SINGLE_PIC_TEXT:
                try {
                    String title = JsonUtils.getJsonString(json, "title", "");
                    result = title;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }
                break;
            case OFFICIAL_MSG_HYBRID_PIC_TEXT:
                // The raw JSON is set first so that a missing "major" object still leaves a
                // preview.
                result = json;
                try {
                    JSONObject objMajorArticle = JsonUtils.getJsonObject(json, "major", null);
                    if (objMajorArticle != null) {
                        String title = JsonUtils.getString(objMajorArticle, "title", "");
                        result = title;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = json;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Sends one "broadcastmsg_received" analytics event per message with its server id, subject id
     * and a type label. The labels come from mapContentType's values: 1 and 6 give "text", 7 gives
     * "textcard", 8 and 9 give "pictext", and every other value, image (2) included, keeps the
     * "text" default.
     */
    private void reportBroadcastMessages(List<MessageVo> listMessages) {
        if (listMessages == null) {
            return;
        }

        for (MessageVo msg : listMessages) {
            String msgType = "text";
            switch (msg.getContentType()) {
                case 1:
                    msgType = "text";
                    break;
                case 6:
                    msgType = "text";
                    break;
                case 7:
                    msgType = "textcard";
                    break;
                case 8:
                    msgType = "pictext";
                    break;
                case 9:
                    msgType = "pictext";
                    break;
                default:
                    break;
            }

            BIReportBuilder.create().initEvent(AppEnvironment.getInstance().getApplication(), "broadcastmsg_received")
                    .addParam("msgid", String.valueOf(msg.getServerMsgId()))
                    .addParam("studyid", String.valueOf(msg.getSubjectId()))
                    .addParam("msgtype", msgType)
                    .sendEvent();

        }
    }
}
