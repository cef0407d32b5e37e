/*
 * Central chat message service, kept as a lazily created singleton: it sends one-to-one and group
 * messages, takes pushed packets, stores them, and keeps conversations, notifications and read
 * acks in step. Received messages run through processMessages2Internal: sender and group nicknames
 * are refreshed, the batch is marked and written, listeners are told, acks go out and
 * conversations are saved; group notices of type 1 pass through a MessageBatcher first. Gaps in
 * server message ids are stored as placeholder messages of content type 11 whose content is a
 * "start_end" id range. History loading splits local pages at such a placeholder and fetches the
 * missing range from the group, buddy or study service. Each fetch replaces the placeholder with
 * the fetched messages, plus a new placeholder if a gap remains. Shared state is the notification
 * flag plus the stores reached through ServiceLocator, StoreProvider, ChatStateStore and
 * DataCenter.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import ccnative.pb.im.base.CCNativeBase;
import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.logic.object.AckMessage;
import com.quavivik.ralnotor.business.logic.object.MessageSlipInfo;
import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.BaseElement;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.business.tgroup.live.model.DownloadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.GroupFileVo;
import com.quavivik.ralnotor.business.tgroup.live.model.UploadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecordCardVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager implements MessageService
{

    /**
     * Lock object for the one-time creation in getInstance; the zero-length array serves only as a
     * monitor.
     */
    private static byte[] LOCK = new byte[0];
    
    /**
     * Volatile so that a thread taking the unlocked check in getInstance sees the instance only
     * after its constructor, and the batcher it creates, has finished.
     */
    private static volatile MessageManager instance = null;
    
    /**
     * Preferred snapshot size: extractSnapshot returns the URL of the first snapshot whose size
     * equals this value before falling back to the last one.
     */
    private static final int SLIP_PAGE_SIZE = 96;

    /**
     * 系统消息的发送者ID
     */
    private final int SYSTEM_ID = 10000;
    
    private String logTag = MessageManager.class.getName();
    
    /**
     * Created once in the constructor; onGroupPacket hands it group notices of type 1, and its
     * listener runs each batch it delivers through the same storage pipeline as single notices.
     */
    private MessageBatcher messageBatcher;

    /** False while a chat screen is open: no new-message notices then. */
    private volatile boolean active = true;
    
    /**
     * Double-checked creation: the first null check skips the lock once the instance exists, and
     * the second, inside the lock, stops two threads that both saw null from building two
     * managers.
     */
    public static MessageManager getInstance()
    {
        if (instance == null)
        {
            synchronized (LOCK)
            {
                if (instance == null)
                {
                    instance = new MessageManager();
                }
                
                return instance;
            }
        }
        
        return instance;
    }
    
    private MessageManager()
    {
        // The listener gets the subject id and message list of each batch and is how batched group
        // notices reach storage.
        messageBatcher = new MessageBatcher(new MessageBatcher.BatchListener() {
            
            @Override
            public void onBatch(long subjectId, List<MessageVo> list)
            {
                // Runs the once-per-group gap check before the batch is stored, in the same order
                // onGroupPacket uses for notices handled one at a time.
                handleSlipMessages(subjectId, list);
                processMessages2Internal(list);
            }
        });
    }
    
    /**
     * Routes by category: Chat goes to sendBuddyMessage and GroupChat to sendGroupMessage, where
     * useTCP becomes the robot argument; other categories send nothing. Results arrive later
     * through the callback.
     */
    @Override
    public void sendMessage(MessageVo messageVo, boolean useTCP, ResultCallback<MessageVo> callback)
    {
        if (messageVo.getCategory() == MessageVo.CATEGORY.Chat)
        {
            sendBuddyMessage(messageVo, callback);
        }
        else if (messageVo.getCategory() == MessageVo.CATEGORY.GroupChat)
        {
            sendGroupMessage(messageVo, useTCP, callback);
        }
        
        // Statistics are reported for every category right after the send request is started, so
        // they count attempts, not confirmed deliveries.
        reportSendStats(messageVo);
    }
    
    /**
     * 发送统计
     * 
     * @param messageVo
     */
    private void reportSendStats(MessageVo messageVo)
    {
        // The content is read with no null check, so a message sent through here needs non-null
        // content.
        String content = messageVo.getContent();
        int totalLenght = content.length();
        int textLength = totalLenght;
        int emotionCount = 0;
        // 表情统计和文字统计
        // Index 0 holds the emotion count and index 1 the text without emotions. With no
        // emotions, the full content length is reported as text.
        String[] contents = EmojiUtils2.splitEmojiPair(messageVo.getContent());
        // Examples: contents of ["0", ...] leave text at the full content length and emotions at
        // 0; ["3", ""] give text 0 and 3 emotions; ["2", "hi"] give text 2 and 2 emotions.
        if (Integer.parseInt(contents[0]) > 0)
        {
            if (TextUtils.isEmpty(contents[1]))
            {
                textLength = 0;
                emotionCount = Integer.parseInt(contents[0]);
            }
            else
            {
                textLength = contents[1].length();
                emotionCount = Integer.parseInt(contents[0]);
            }
        }
        
        // Only Chat and GroupChat produce an event; the two differ only in the event name.
        if ((messageVo.getCategory().getValue()) == (MessageVo.CATEGORY.Chat.getValue()))
        { // 点对点发送的消息
            reportSendStat("click_1vs1chat_sendmsg", textLength, emotionCount);
        }
        else if ((messageVo.getCategory().getValue()) == (MessageVo.CATEGORY.GroupChat.getValue()))
        { // 群组发送的消息
            reportSendStat("click_groupchat_sendmsg", textLength, emotionCount);
        }
        
    }
    
    // 拉取联系人的用户信息，并据此生成会话
    @Override
    public void cancelAllTransfers()
    {
        // Whatever the method name suggests, the body fetches the contact list, asks for user info
        // on every contact id, stores the users and turns each into a chat conversation, then
        // refreshes the UI. Both requests are asynchronous, and a failure at either step only logs
        // the message.
        ErrorResultCallback callback = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object response)
            {
                FlowerCountPacket.ContactList contacts = (FlowerCountPacket.ContactList)response;
                handleContacts(contacts);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                Logger.info(errorMsg);

            }
            
            public void handleContacts(FlowerCountPacket.ContactList contacts)
            {
                List<FlowerCountPacket.ContactList.ContactInfo> infos = contacts.getContactsList();
                CCNativeIMBuddy.GetUserInfoReq.Builder builder = CCNativeIMBuddy.GetUserInfoReq.newBuilder();
                
                // Maps user id to the contact's timestamp in milliseconds, for example 90 seconds
                // becomes 90000. If an id appears twice, the later entry's time wins, while the id
                // is still added to the request twice.
                final Map<Integer, Long> timestamps = new HashMap<Integer, Long>();
                for (int i = 0; i < infos.size(); i++)
                {
                    FlowerCountPacket.ContactList.ContactInfo ii = infos.get(i);
                    builder.addUserIds(ii.getUserId());
                    
                    timestamps.put(ii.getUserId(), ii.getTimestampSeconds() * 1000L);
                }
                
                ErrorResultCallback callback = new ErrorResultCallback() {

                    @Override
                    public void onSuccess(Object result)
                    {
                        CCNativeIMBuddy.GetUserInfoRes response = (CCNativeIMBuddy.GetUserInfoRes)result;
                        handleUsers(response);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg)
                    {
                        Logger.info(errorMsg);

                    }
                    
                    public void handleUsers(CCNativeIMBuddy.GetUserInfoRes response)
                    {
                        Type type = new TypeToken<List<UserSimpleInfo>>() {
                        }.getType();
                        // The response carries the users as a JSON array, parsed into a list of
                        // UserSimpleInfo through the TypeToken type above.
                        List<UserSimpleInfo> users = (List<UserSimpleInfo>)JsonUtils.fromJsonType(response.getUserInfoJson(),
                                type);

                        // 存储用户信息
                        ServiceLocator.getInstance().getVideoRepository().saveUserSimpleInfos(users);
                        
                        // buildConversations returns null only when no list was parsed; then no
                        // conversations are saved and the UI is not refreshed, though
                        // saveUserSimpleInfos has already run.
                        List<ConversationVo> conversations = buildConversations(users, timestamps);
                        if (conversations != null)
                        {
                            ServiceLocator.getInstance().getOrderRepository().saveConversations(conversations);
                            // UI更新了
                            ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                        }
                    }
                };
                
                // Runs inside the contact callback because the user request needs the ids that the
                // contact list supplies.
                ConnectionManager.getInstance().getBuddyService().fetchUserInfo(builder.build(), callback);
            }
            
        };
        
        // Starts the chain; nothing is returned, and the results only reach the repositories.
        ConnectionManager.getInstance().getContactService().fetchContacts(callback);
    }
    
    @Override
    public void onPacket(PacketBase.BuddyNotifyPacket packet)
    {
        // Only buddy notices carrying the chat-send extension are handled; a null packet or any
        // other extension only writes a debug log.
        if (packet != null && packet.hasExtension(PacketBuddy.chatMsgSndNtf))
        {
            PacketBuddy.ChatMsgSndNtf msg = packet.getExtension(PacketBuddy.chatMsgSndNtf);
            
            if (msg != null)
            {
                // Builds one-to-one messages with no snapshot and the Chat category; the final
                // argument is 0, as for group notices handled at once, while batched group notices
                // pass 1.
                List<MessageVo> list = MessageBuilder.buildMessages(null,
                        msg.getMsgType(),
                        msg.getFromId(),
                        msg.getToId(),
                        msg.getContent(),
                        MessageVo.CATEGORY.Chat.getValue(),
                        msg.getServerMsgId(),
                        0);
                if (list == null || list.size() == 0)
                {
                    Logger.error("TAG", "msg转换错误");
                    return;
                }
                // Single buddy messages skip the gap check that group notices get from
                // handleSlipMessages and go straight into the storage pipeline.
                processMessages2Internal(list);
            }
        }
        else
        {
            Logger.debug(logTag, "the chatMsgSndNtf result is null");
        }
    }
    
    /**
     * 需要时通知新消息
     * 
     * @param messageVo
     */
    private void notifyNewMessage(MessageVo messageVo)
    {
        // Calls the app-level receive hook only when shouldNotify agrees and an API config is set;
        // its only caller, saveNewMessage, reaches it only while no message list is open for the
        // subject.
        if (shouldNotify(messageVo))
        {
            if (AppEnvironment.getInstance().getApiConfig() != null)
                AppEnvironment.getInstance().getApiConfig().onMessageReceived(messageVo);
        }
    }
    
    /**
     * IM 是否已经显示给用户
     * 
     * @return
     */
    @Override
    public void setActive(boolean active)
    {
        // Writes the volatile flag read by shouldNotify, so a change made on the UI thread is seen
        // by message-handling threads without locking.
        this.active = active;
    }
    
    private boolean isChatActive(long subjectId)
    {
        // True when the IM window state reports the subject as showing; isSlipActive and
        // handleSlipMessages both depend on it.
        return DataCenter.getInstance().getImWindowState().isShowing(subjectId);
    }
    
    /**
     * 判断是否需要通知
     * 
     * @param messageVo
     * @return
     */
    private boolean shouldNotify(MessageVo messageVo)
    {
        // Checks in order: do-not-disturb, the active flag, an open group chat per isSlipActive,
        // then a message from the logged-in user; the first match suppresses the notice.
        if (ChatStateStore.getInstance().isDoNotDisturb())
            return false;
        if (!active)
            return false;
        
        // 当处于群组聊天界面时，不予以提醒
        if (messageVo.getCategory() == MessageVo.CATEGORY.GroupChat && isSlipActive(messageVo))
        {
            return false;
        }
        
        if (messageVo.getFromId() == AccountLoginManager.getInstance().getUserId())
            return false;
        return true;
    }
    
    /**
     * 出现通知
     * 
     * @param list
     */
    private void notifyBatch(List<MessageVo> list)
    {
        // Notifies once per batch using its last message, passing the batch size as the count; for
        // example, 5 messages give one status call with count 5.
        if (list == null || list.size() == 0)
            return;
        
        int count = list.size();
        MessageVo messageVo = list.get(count - 1);
        // Skipped while a message list for the last message's subject is open.
        if (!ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(messageVo.getCategory().getValue(),
                messageVo.getSubjectDomain().getValue(),
                (int)messageVo.getSubjectId()))
        {
            // Recall messages are excluded even when shouldNotify allows the notice.
            if (shouldNotify(messageVo) && messageVo.getProperty() != MessageVo.PROPERTY.Recall)
            {
                if (AppEnvironment.getInstance().getApiConfig() != null)
                    AppEnvironment.getInstance().getApiConfig().onMessageStatus(messageVo, count);
            }
        }
    }
    
    /**
     * 已经读过
     * 
     * @param messageVo
     */
    private void markRead(MessageVo messageVo)
    {
        // 群组，IM被激活
        if (messageVo.getCategory() == MessageVo.CATEGORY.GroupChat && isSlipActive(messageVo))
        {
            // Only group messages qualify; one-to-one messages, and groups outside the conditions
            // of isSlipActive, keep their read status.
            messageVo.setReadStatus(MessageVo.READSTATUS.Read);
        }
    }
    
    /**
     * 是否正处于该群的聊天中（未登录时也视为是）
     * 
     * @return
     */
    private boolean isSlipActive(MessageVo messageVo)
    {
        // Returns true while logged out, which makes shouldNotify suppress group notices and
        // markRead mark group messages as read.
        if (!AccountLoginManager.getInstance().isLoggedIn())
            return true;
        
        long subjectId = ChatStateStore.getInstance().getCurrentGroupId();
        // Otherwise true only when the user is in a group chat, that group is the message's
        // subject, and the IM window state does not report the subject as showing.
        return ChatStateStore.getInstance().isInGroupChat() && subjectId == messageVo.getSubjectId()
                && !isChatActive(messageVo.getSubjectId());
    }
    
    // 优先取尺寸为96的快照，否则取最后一个快照
    private String extractSnapshot(List<PacketTGroup.GroupMsgNtf.Snapshot> items)
    {
        // Examples: sizes [48, 96, 200] give the URL of the 96 entry; [48, 200] give the URL of
        // 200, the last non-null one; an empty list gives the empty string. Null entries are
        // skipped.
        String result = "";
        for (int j = 0; j < items.size(); j++)
        {
            PacketTGroup.GroupMsgNtf.Snapshot item = items.get(j);
            if (item != null && (item.getSize()) == (SLIP_PAGE_SIZE))
            {
                result = item.getUrl();
                break;
            }
            else
            {
                if (item != null)
                {
                    result = item.getUrl();
                }
            }
        }
        return result;
    }
    
    @Override
    public void onGroupPacket(long groupId, PacketTGroup.GroupMsgNtf packet)
    {
        // 获取当前的snapshot
        String snapshot = extractSnapshot(packet.getSnapshotsList());
        
        // Notice type 0 is processed at once and type 1 is queued in the batcher; any other type
        // is dropped without a log.
        if ((packet.getNtfType()) == 0)
        {
            List<MessageVo> list = MessageBuilder.buildMessages(snapshot,
                    packet.getMsgType(),
                    packet.getFromId(),
                    (int)groupId,
                    packet.getContent(),
                    MessageVo.CATEGORY.GroupChat.getValue(),
                    packet.getServerMsgId(),
                    0);
            
            if (list == null || list.size() == 0)
            {
                Logger.error("TAG", "msg转换错误");
                return;
            }
            // buildDetails adds the packet's detail and extra fields to the built list before
            // anything else reads it.
            List<MessageVo> listDetail = MessageBuilder.buildDetails(list, packet.getDetail(), packet.getExtra());
            
            // At-mentions are recorded here for both notice types: before storage for type 0 and
            // before queuing for type 1.
            markAtMessages(listDetail);
            // 更新slip消息体
            handleSlipMessages(groupId, listDetail);
            processMessages2Internal(listDetail);
            
        }
        else if ((packet.getNtfType()) == 1)
        {// 交给批量处理
            // Same construction as type 0 except the final argument 1, which marks the messages as
            // batched for MessageBuilder.
            List<MessageVo> list = MessageBuilder.buildMessages(snapshot,
                    packet.getMsgType(),
                    packet.getFromId(),
                    (int)groupId,
                    packet.getContent(),
                    MessageVo.CATEGORY.GroupChat.getValue(),
                    packet.getServerMsgId(),
                    1);
            
            if (list == null || list.size() == 0)
            {
                Logger.error("TAG", "msg转换错误");
                return;
            }
            List<MessageVo> listDetail = MessageBuilder.buildDetails(list, packet.getDetail(), packet.getExtra());
            
            markAtMessages(listDetail);
            messageBatcher.addMessages(listDetail);
        }
    }
    
    private void markAtMessages(List<MessageVo> list)
    {
        // The first message stands for the whole list: all are taken to share its subject, and
        // nothing is recorded while a message list for that subject is open.
        if (list == null)
        {
            return;
        }
        // 对所有@字段进行解析
        MessageVo sample = list.get(0);
        if (ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(sample.getCategory().getValue(),
                        sample.getSubjectDomain().getValue(),
                        (int)sample.getSubjectId()))
        {
            return;
        }
        
        for (MessageVo msg : list)
        {
            int category = msg.getCategory().getValue();
            int subjectDomain = msg.getSubjectDomain().getValue();
            long subjectId = msg.getSubjectId();
            long msgId = msg.getServerMsgId();
            
            // Only rich-text messages (content type 12) whose content object is a RichText can
            // carry mentions.
            if (msg.getContentType() == 12)
            {
                if (msg.getContentObject() != null && msg.getContentObject() instanceof RichText)
                {
                    RichText text = (RichText)msg.getContentObject();
                    
                    // 如果@我
                    if (text.isAtMe())
                    {
                        // At-me is tested first, so a message mentioning both the user and
                        // everyone is recorded with flag 1, not 3; messages with neither are
                        // skipped.
                        AppDataCache.getInstance().addAtMessage(category,
                                subjectDomain,
                                subjectId,
                                msgId,
                                1);
                    }
                    else if (text.isAtAll())
                    {
                        AppDataCache.getInstance().addAtMessage(category,
                                subjectDomain,
                                subjectId,
                                msgId,
                                3);
                    }
                }
            }
        }
    }
    
    /**
     * Works at most once per group while the flag in ChatStateStore stays set: only when logged
     * in, only while the group's chat window is showing, and only if no earlier call set the
     * handled flag.
     */
    private void handleSlipMessages(long groupId, List<MessageVo> items)
    {
        if (items == null || items.size() == 0)
        {
            return;
        }
        
        // 不处于登录状态，不更新UI
        if (!AccountLoginManager.getInstance().isLoggedIn())
            return;
        
        if (!isChatActive(groupId))
            return;
        
        // 滑动消息没有被处理过，则去触发
        if (!ChatStateStore.getInstance().isSlipMessageHandled(groupId))
        {
            Logger.debug(logTag,
                    String.format("groupId: %d, receive message,begain to set slipMessage status", groupId));
            // The flag is set before the asynchronous fill starts, so another notice for the same
            // group arriving meanwhile does not start a second fill.
            ChatStateStore.getInstance().setSlipMessageHandled(groupId, true);
            
            Logger.debug(logTag,
                    String.format("groupId: %d, receive message,begain to handle  messagelist,generate slip message",
                            groupId));
            // 创建滑动信息消息
            
            fillMessageDetails(items, new ResultCallback() {

                // fillMessageDetails reports only through onSuccess, with every message that was
                // new or already current; these are saved to conversation storage and the UI is
                // refreshed.
                @Override
                public void onSuccess(Object response)
                {
                    List<MessageVo> items = (List<MessageVo>)response;
                    saveDetails(items);
                }

                @Override
                public void onFailure(Integer errorCode, String errorMsg)
                {
                }
                
                public void saveDetails(List<MessageVo> items)
                {
                    if (items != null && items.size() > 0)
                    {
                        ServiceLocator.getInstance().getOrderRepository().saveMessages(items);
                        
                        // UI更新
                        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                    }
                }

            });
        }
    }
    
    /**
     * Gap check inside the storage pipeline, keyed on the batch's first message and run only when
     * that message is rich text (content type 12).
     */
    private void processMessages2(List<MessageVo> list)
    {
        if (list == null || list.size() == 0)
            return;
        
        MessageVo msg = list.get(0);
        if (msg.getContentType() == 12)
        {
            ConversationVo conversation = ServiceLocator.getInstance().getRankRepository()
                    .findConversation(msg.getCategory().getValue(),
                            msg.getSubjectDomain().getValue(),
                            msg.getSubjectId());
            
            // With a stored conversation whose last message has server id 40, a first message with
            // id 42 triggers fillMessageDetails, while 41 or lower does nothing; a conversation
            // without a last message is skipped.
            if (conversation != null)
            {
                // 会话的最后一个消息
                MessageVo lastMessage = conversation.getMessageVo();
                
                // 与会话最后一个消息之间存在断层
                if (lastMessage != null && msg.getServerMsgId() > lastMessage.getServerMsgId() + 1)
                {
                    // 填入消息详情
                    fillMessageDetails(list, new ResultCallback() {

                        @Override
                        public void onSuccess(Object response)
                        {
                            List<MessageVo> items = (List<MessageVo>)response;
                            saveDetails(items);
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMsg)
                        {
                        }
                        
                        public void saveDetails(List<MessageVo> items)
                        {
                            if (items != null && items.size() > 0)
                            {
                                ServiceLocator.getInstance().getOrderRepository().saveMessages(items);
                                
                                // UI更新
                                ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                            }
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Group acks are queued in the gift repository for later sending, while user acks are sent at
     * once as a buddy packet with no callback; other domains send nothing.
     */
    @SuppressWarnings("static-access")
    private void sendAck(MessageVo.DOMAIN messageObjectDomain, int serverMessageId, int messageSubjectId)
    {
        switch (messageObjectDomain)
        {
        
            case Group:
                Logger.info("Group ackMessage " + serverMessageId);
                
                ServiceLocator.getInstance().getGiftRepository().enqueueAck(new AckMessage(messageSubjectId, serverMessageId)); // 回复给群组一个已读消息
                break;
            case User:
                Logger.info("User ackMessage " + serverMessageId);

                // The ack names the buddy and the logged-in user and carries the server message id
                // being acknowledged.
                PacketBuddy.ChatMsgAck.Builder ack = PacketBuddy.ChatMsgAck.newBuilder(); // 回复一对一消息的已读
                ack.setServerMsgId(serverMessageId);
                ack.setBuddyId(messageSubjectId);
                ack.setUserId(AccountLoginManager.getInstance().getUserId());

                PacketBase.BuddyRequestPacket packet = PacketBuilders.buildRequest(PacketBuddy.chatMsgAck, ack.build());

                ConnectionManager.getInstance().getBuddyService().sendPacketAsync(packet, (ErrorResultCallback)null);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void setRecordStatus(int subjectDomain, int serverMsgId, int messageSubjectId)
    {
        // Converts the raw domain value with DOMAIN.fromValue and reuses sendAck, so only the
        // Group and User domains send anything.
        sendAck(MessageVo.DOMAIN.fromValue(subjectDomain), serverMsgId, messageSubjectId);
    }
    
    /**
     * Turns stored content strings into typed content objects. Every message is kept, and a parse
     * that yields nothing only leaves the content object unset. Null or empty input is returned as
     * is.
     */
    private List<MessageVo> convertMessages(List<MessageVo> list)
    {
        if (list == null || list.size() == 0)
        {
            return list;
        }
        
        List<MessageVo> result = new ArrayList<MessageVo>();
        for (int i = 0; i < list.size(); i++)
        {
            MessageVo msg = list.get(i);
            
            // Content types above 100000 wrap an inner type: 100015 gives 15 and 100104 gives 104;
            // other inner values pass through unchanged to the checks below.
            if (msg.getContentType() > 100000)
            {
                int type = msg.getContentType() - 100000;
                
                switch (type)
                {
                    case 15:
                        // contentBy 1 maps to 0 and 2 maps to 1; any other value also gives 0.
                        int recallType = 0;
                        if (msg.getContentBy() == 1)
                        {
                            recallType = 0;
                        }
                        else if (msg.getContentBy() == 2)
                        {
                            recallType = 1;
                        }

                        List<MessageVo> recallMessages = MessageBuilder.buildMessages("",
                                type,
                                (int)msg.getFromId(),
                                (int)msg.getToId(),
                                msg.getContent(),
                                msg.getCategory().getValue(),
                                msg.getServerMsgId(),
                                recallType);
                        // When a rebuilt message exists, its content replaces this one's and the
                        // sender becomes the System domain with id 1; the content type is switched
                        // to 25 either way.
                        if (recallMessages != null && recallMessages.size() > 0)
                        {
                            msg.setContent(recallMessages.get(0).getContent());
                            msg.setFromDomain(MessageVo.DOMAIN.System);
                            msg.setFromId(1);
                        }
                        msg.setContentType(25);
                        
                        // The rebuilt messages, which may be null or empty, are also handed to the
                        // live repository's cache.
                        ServiceLocator.getInstance().getLiveRepository().cacheMessages(recallMessages);
                        break;
                    case 104:
                        // The new avatar URL comes from the sender object when it is a UserInfoVo;
                        // otherwise the empty string is passed as the snapshot argument.
                        String newAvatarUrl = "";
                        if (msg.getFromObject() != null && msg.getFromObject() instanceof UserInfoVo)
                        {
                            UserInfoVo user = (UserInfoVo)msg.getFromObject();
                            if (user != null)
                            {
                                newAvatarUrl = user.getAvatar();
                            }
                        }
                        int avatarChangeType = 0;
                        
                        if (msg.getContentBy() == 1)
                        {
                            avatarChangeType = 0;
                        }
                        else if (msg.getContentBy() == 2)
                        {
                            avatarChangeType = 1;
                        }
                        // Rebuilds the message from the avatar URL, the inner type and the mapped
                        // contentBy (1 gives 0, 2 gives 1, anything else 0), then copies the
                        // content object and content back when a result exists.
                        List<MessageVo> messageVos = MessageBuilder.buildMessages(newAvatarUrl,
                                type,
                                (int)msg.getFromId(),
                                (int)msg.getToId(),
                                msg.getContent(),
                                msg.getCategory().getValue(),
                                msg.getServerMsgId(),
                                avatarChangeType);
                        if (messageVos != null && messageVos.size() > 0)
                        {
                            msg.setContentObject(messageVos.get(0).getContentObject());
                            msg.setContent(messageVos.get(0).getContent());
                        }
                        msg.setContentType(22);
                        
                        ServiceLocator.getInstance().getLiveRepository().cacheMessages(messageVos);
                        break;
                    default:
                        break;
                }
            }
            
            // Rich text is parsed with BaseElement as the base type and TextElement and AtElement
            // as its subtypes, so mentions survive as AtElement objects.
            if (msg.getContentType() == 12)
            {
                RichText text = JsonUtils.fromJsonWithSubtypes(msg.getContent(),
                        RichText.class,
                        BaseElement.class,
                        TextElement.class,
                        AtElement.class);
                
                if (text != null)
                {
                    msg.setContentObject(text);
                }
                
                result.add(msg);
            }
            else if (msg.getContentType() == 3)
            {
                // Voice (type 3), picture (types 4 and 19) and file (type 22) content each have
                // their own parser; a null result leaves only the raw content string.
                VoiceResourceInfo voiceInfo = MessageBuilder.parseVoiceInfo(msg);
                
                if (voiceInfo != null)
                {
                    msg.setContentObject(voiceInfo);
                }
                
                result.add(msg);
            }
            else if (msg.getContentType() == 4
                    || msg.getContentType() == 19)
            {
                PictureVo picVo = JsonUtils.fromJson(msg.getContent(), PictureVo.class);
                if (picVo != null)
                    msg.setContentObject(picVo);
                
                result.add(msg);
            }
            else if (msg.getContentType() == 22)
            {
                GroupFileVo fileInfo = MessageBuilder.parseFileInfo(msg);
                
                if (fileInfo != null)
                {
                    msg.setContentObject(fileInfo);
                }
                
                result.add(msg);
            }
            else
            {
                // All remaining types are kept without a content object.
                result.add(msg);
            }
        }
        
        return result;
    }
    
    /**
     * Returns a new list without content types 14 and 15; null or empty input comes back
     * unchanged.
     */
    private List<MessageVo> filterRecalled(List<MessageVo> list)
    {
        if (list == null || list.size() == 0)
        {
            return list;
        }
        
        int count = list.size();
        List<MessageVo> result = new ArrayList<MessageVo>();
        for (int i = 0; i < count; i++)
        {
            MessageVo msg = list.get(i);
            
            if (msg.getContentType() != 14 && msg.getContentType() != 15)
            {
                result.add(msg);
            }
        }
        
        return result;
    }
    
    /**
     * Loads a page from the local store and reports through the callback as pairs of messages and
     * a flag: false marks a partial delivery with more to follow, true a complete one. When the
     * newest part of the page starts at a gap placeholder, only the messages after it are
     * delivered first and the rest is fetched from the server.
     */
    @Override
    public void loadHistoryMessages(int category, int subjectDomain, long subjectId, int count, long serverMsgId,
            int subSn, ResultCallback<Pair<List<MessageVo>, Boolean>> callback)
    {
        List<MessageVo> messages = StoreProvider.getConversationStore().queryMessages(category,
                subjectDomain,
                subjectId,
                count,
                serverMsgId,
                subSn);

        // A null query result fails with -400; an empty one succeeds with an empty list marked
        // complete.
        if (messages == null)
        {
            if (callback != null)
            {
                callback.onFailure(-400, "");
                return;
            }
        }
        else if (messages.size() == 0 && callback != null)
        {
            callback.onSuccess(new Pair<List<MessageVo>, Boolean>(messages, true));
            return;
        }
        
        // Filtering runs before conversion, so types 14 and 15 are gone before any content is
        // parsed.
        messages = filterRecalled(messages);
        // 从 contentType 到 contentObject
        messages = convertMessages(messages);
        // 返回是时间升序，这首先对列表进行倒序
        Collections.reverse(messages);
        
        // Group, User and Study domains can hold gap placeholders; other domains deliver the whole
        // page at once.
        if (subjectDomain == MessageVo.DOMAIN.Group.getValue() || subjectDomain == MessageVo.DOMAIN.User.getValue()
                || (subjectDomain == MessageVo.DOMAIN.Study.getValue()))
        {// 群组/点对点聊天消息处理
            // Example: count 20 and a trailing segment [placeholder, m1..m5] deliver m1..m5 with
            // false, remove the segment from messages, and request 15 more through
            // loadSlipHistory, which delivers later with true.
            List<MessageVo> last = lastSlipSegment(messages);
            MessageSlipInfo slip = parseSlipInfo(last);
            
            if (slip == null && callback != null)
            {
                callback.onSuccess(new Pair<List<MessageVo>, Boolean>(messages, true));
            }
            else
            {
                // The segment leaves messages, which is then passed on as the older local
                // remainder for the server fetch to extend.
                messages.removeAll(last);
                // 脱离slip消息
                last.remove(0);
                if (last.size() > 0 && callback != null)
                {
                    callback.onSuccess(new Pair<List<MessageVo>, Boolean>(last, false));
                }
                
                // Counts the delivered messages against the page size; the placeholder was removed
                // before this, so it is not counted.
                int slipCount = count - last.size();
                loadSlipHistory(new ArrayList<MessageVo>(), messages, slip, slipCount, callback);
            }
        }
        else
        {
            if (callback != null)
                callback.onSuccess(new Pair<List<MessageVo>, Boolean>(messages, true));
        }
    }
    
    /**
     * Writes a gap placeholder between the newest stored message and server id fromId, notifies
     * listeners, and with force set loads that range at once; muted is passed on as the flag that
     * marks the loaded messages read.
     */
    @Override
    public void setMessageFlags(int category, int subjectDomain, long subjectId, long fromId, int direction,
            boolean force, boolean muted)
    {
        List<MessageVo> list = StoreProvider.getConversationStore().queryMessages(category, subjectDomain, subjectId, 1, fromId, direction);
        
        MessageVo slipMessage = null;
        if (list != null && list.size() > 0)
        {
            MessageVo message = list.get(0);
            // Example: fromId 50 with a stored message at 40 gives a placeholder with content
            // "50_41" and server id 50; an equal or higher stored id creates nothing.
            if (fromId > message.getServerMsgId())
            {
                slipMessage = createSlipMessage(category,
                        subjectDomain,
                        subjectId,
                        fromId,
                        message.getServerMsgId() + 1,
                        fromId);
            }
        }
        else
        {
            // With nothing stored, the placeholder spans from fromId down to 1, for example
            // "50_1"; a fromId of 1 or less creates nothing.
            if (fromId > 1)
            {
                slipMessage = createSlipMessage(category, subjectDomain, subjectId, fromId, 1, fromId);
            }
        }
        
        // 数据库中写入slip消息体
        if (slipMessage != null)
        {
            // The placeholder is stored and the subject's listeners are notified before any fetch
            // starts.
            ServiceLocator.getInstance().getLiveRepository().storeMessage(slipMessage);
            
            ServiceLocator.getInstance().getWalletRepository().notifyKeyedBoolean(category, subjectDomain, subjectId);
            
            if (force)
            {
                // loadSlipPage takes muted as its force argument, which fetchGroupHistory uses to
                // mark the fetched messages read; the group history request is used whatever the
                // domain.
                loadSlipPage(slipMessage, muted, new ResultCallback() {

                    @Override
                    public void onSuccess(Object response)
                    {
                        Pair<List<MessageVo>, Boolean> page = (Pair<List<MessageVo>, Boolean>)response;
                        handlePage(page);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg)
                    {
                    }
                    
                    public void handlePage(Pair<List<MessageVo>, Boolean> page)
                    {
                        if (page != null)
                        {
                            // Saves only the message list of the page to conversation storage;
                            // failures are ignored.
                            ServiceLocator.getInstance().getOrderRepository().saveMessages(page.first);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 是否已经存在一个消息，通过serverMsgId
     */
    private boolean containsMessage(List<MessageVo> list, MessageVo message)
    {
        // Two messages match when their server ids are equal and their contents are equal; for
        // placeholders that means the same id and the same "start_end" range. Null or empty input
        // gives false.
        if (list == null || list.size() == 0 || message == null)
        {
            return false;
        }
        
        for (int i = 0; i < list.size(); i++)
        {
            MessageVo msg = list.get(i);
            // equals is called on the list entry's content, so entries need non-null content.
            if (msg.getServerMsgId() == message.getServerMsgId()
                    && msg.getContent().equals(message.getContent()))
            {
                return true;
            }
        }
        
        return false;
    }
    
    // 填补消息
    @Override
    public void fillMessageDetails(List<MessageVo> serverMessages, ResultCallback<List<MessageVo>> callback)
    {
        // Compares each incoming message with the newest stored message of its subject, adds gap
        // placeholders where ids skip, stores what is new, and reports through onSuccess the
        // messages that were new or already stored. Empty input returns without calling the
        // callback.
        if (serverMessages == null || serverMessages.size() == 0)
        {
            return;
        }
        
        int length = serverMessages.size();
        List<MessageVo> slipMessages = new ArrayList<MessageVo>();
        List<MessageVo> filterMessages = new ArrayList<MessageVo>();
        List<MessageVo> items = new ArrayList<MessageVo>();
        
        for (int i = 0; i < length; i++)
        {
            MessageVo msg = serverMessages.get(i);
            int category = msg.getCategory().getValue();
            int subjectDomain = msg.getSubjectDomain().getValue();
            long subjectId = msg.getSubjectId();
            long msgId = msg.getServerMsgId();
            List<MessageVo> list;
            
            // Study subjects use searchMessages with Study passed as an extra domain argument;
            // others use queryMessages. Both ask for one message with msgId and Integer.MAX_VALUE
            // as bounds.
            if (subjectDomain == MessageVo.DOMAIN.Study.getValue())
            {
                list = StoreProvider.getConversationStore().searchMessages(category,
                        subjectDomain,
                        MessageVo.DOMAIN.Study.getValue(),
                        subjectId,
                        1,
                        msgId,
                        Integer.MAX_VALUE);
            }
            else
            {
                list = StoreProvider.getConversationStore().queryMessages(category, subjectDomain, subjectId, 1, msgId, Integer.MAX_VALUE);
            }
            if (list != null && list.size() > 0)
            {
                MessageVo last = list.get(0);
                Logger.debug(logTag,
                        String.format("handle last message,subjectId: %d,localLastMessage: %d ,LastServerMessage: %d ",
                                subjectId,
                                last.getServerMsgId(),
                                msgId));
                // Example: newest stored id 40 and incoming 45 give a placeholder with content
                // "44_41" and server id 45, and 45 is stored; incoming 41 is stored with no
                // placeholder; incoming 40 is reported but written again only for recalls;
                // incoming 39 or lower is dropped.
                if (msgId > last.getServerMsgId() + 1)
                {// 出现了一个消息的断层现象
                 // new slip message
                    MessageVo slipMessage = createSlipMessage(category,
                            subjectDomain,
                            msg.getSubjectId(),
                            msgId - 1,
                            last.getServerMsgId() + 1,
                            msgId);
                    // 去除重复的slip消息体
                    if (!containsMessage(slipMessages, slipMessage))
                        slipMessages.add(slipMessage);
                    
                    filterMessages.add(msg);
                    items.add(msg);
                }
                else if (msgId == last.getServerMsgId())
                { // 假如一条数据已被存储，如果有recall信息，则先存起来
                    // A message already stored is written again only when it carries the Recall
                    // property, so the recall state goes over the stored copy.
                    if (msg.getProperty() == MessageVo.PROPERTY.Recall)
                    {
                        filterMessages.add(msg);
                    }
                    items.add(msg);
                }
                else if (msgId == last.getServerMsgId() + 1)
                {
                    filterMessages.add(msg);
                    items.add(msg);
                }
            }
            else
            {
                // With nothing stored, a message with id 7 gets the placeholder "6_1" with server
                // id 7; a message with id 1 needs none.
                if (msgId > 1)
                {
                    MessageVo slipMessage = createSlipMessage(category, subjectDomain, subjectId, msgId - 1, 1, msgId);
                    if (!containsMessage(slipMessages, slipMessage))
                        slipMessages.add(slipMessage);
                }
                
                filterMessages.add(msg);
                items.add(msg);
            }
        }
        
        // 更新上一条消息中recall的问题
        if (filterMessages.size() > 0)
        {
            // Messages are written in one call, then each is announced separately to the
            // message-list listeners of its own subject.
            ServiceLocator.getInstance().getLiveRepository().fetchMessages(filterMessages);
            
            // 发送内容已经更新了
            for (int i = 0; i < filterMessages.size(); i++)
            {
                MessageVo msg = filterMessages.get(i);
                
                int category = msg.getCategory().getValue();
                int subjectDomain = msg.getSubjectDomain().getValue();
                long subjectId = msg.getSubjectId();
                
                List<MessageVo> batch = new ArrayList<MessageVo>();
                batch.add(msg);
                
                ServiceLocator.getInstance().getWalletRepository().notifyMessageList(category, subjectDomain, subjectId, batch);
            }
        }
        
        // 写入中间slip消息
        if (slipMessages.size() > 0)
        {
            // Placeholders are written after the messages, and each triggers notifyKeyedBoolean
            // for its subject instead of a message-list notice.
            ServiceLocator.getInstance().getLiveRepository().fetchMessages(slipMessages);
            
            for (int i = 0; i < slipMessages.size(); i++)
            {
                MessageVo msg = slipMessages.get(i);
                
                int category = msg.getCategory().getValue();
                int subjectDomain = msg.getSubjectDomain().getValue();
                long subjectId = msg.getSubjectId();
                
                ServiceLocator.getInstance().getWalletRepository().notifyKeyedBoolean(category, subjectDomain, subjectId);
            }
        }
        
        if (callback != null)
        {
            // items can be empty when every incoming message was older than the stored one.
            callback.onSuccess(items);
        }
    }
    
    /**
     * 存库
     * 
     * @param list
     */
    @Override
    public void cacheMessages(List<MessageVo> list)
    {
        // Public entry into the pipeline used for received packets: nickname update, preparation
        // and storage, notifications and acks, then conversation storage.
        processMessages2Internal(list);
    }
    
    @Override
    public void queryUpload(ResultCallback<UploadInfo> callback)
    {
        // Requests upload credentials and reads the upload extension from the buddy response; a
        // response without it still succeeds, with a null UploadInfo.
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object response)
            {
                PacketBase.Packet packet = (PacketBase.Packet)response;
                handleUpload(packet);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                callback.onFailure(errorCode, errorMsg);
            }
            
            public void handleUpload(PacketBase.Packet packet)
            {
                PacketBuddy.UploadInfoRes upload = packet.getBuddyResponse().getExtension(PacketBuddy.uploadInfoRes);
                UploadInfo info = null;
                if (upload != null)
                {
                    info = new UploadInfo();
                    info.key = upload.getKey();
                    info.host = upload.getHost();
                    info.token = upload.getToken();
                }
                
                callback.onSuccess(info);
            }

        };
        
        ConnectionManager.getInstance().getRequestService().requestUpload(call);
    }
    
    @Override
    public void queryDownload(String key, ResultCallback<DownloadInfo> callback)
    {
        // Download lookup for a key through the buddy response; a missing extension succeeds with
        // null, and errors pass straight to the callback.
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object response)
            {
                PacketBase.Packet packet = (PacketBase.Packet)response;
                handleDownload(packet);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                callback.onFailure(errorCode, errorMsg);

            }
            
            public void handleDownload(PacketBase.Packet packet)
            {
                PacketBuddy.DownloadInfoRes response = packet.getBuddyResponse()
                        .getExtension(PacketBuddy.downloadInfoRes);
                
                DownloadInfo info = null;
                if (response != null)
                {
                    info = new DownloadInfo();
                    info.key = response.getKey();
                    info.url = response.getUrl();
                }
                
                callback.onSuccess(info);
            }
            
        };
        
        ConnectionManager.getInstance().getRequestService().requestDownload(key, call);
    }
    
    @Override
    public void startUpload(ResultCallback<UploadInfo> callback)
    {
        // Group-side counterpart of queryUpload: reads the upload extension from the group
        // response and reports null info when it is missing.
        ErrorResultCallback call = new ErrorResultCallback<PacketBase.Packet>() {

            @Override
            public void onSuccess(PacketBase.Packet packet)
            {
                
                PacketTGroup.UploadInfoRes response = packet.getTgroupResponse()
                        .getExtension(PacketTGroup.uploadInfoRes);
                UploadInfo info = null;
                if (response != null)
                {
                    info = new UploadInfo();
                    info.key = response.getKey();
                    info.host = response.getHost();
                    info.token = response.getToken();
                }
                
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                callback.onFailure(errorCode, errorMsg);
            }
            
        };
        
        ConnectionManager.getInstance().getRequestService().requestTgroupUpload(call);
    }
    
    @Override
    public void startDownload(String key, ResultCallback<DownloadInfo> callback)
    {
        // Group-side counterpart of queryDownload for the given key, reading the download
        // extension from the group response.
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object response)
            {
                PacketBase.Packet packet = (PacketBase.Packet)response;
                handleDownload(packet);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                callback.onFailure(errorCode, errorMsg);
            }
            
            public void handleDownload(PacketBase.Packet packet)
            {
                PacketTGroup.DownloadInfoRes response = packet.getTgroupResponse()
                        .getExtension(PacketTGroup.downloadInfoRes);
                DownloadInfo info = null;
                if (response != null)
                {
                    info = new DownloadInfo();
                    info.key = response.getKey();
                    info.url = response.getUrl();
                }
                
                callback.onSuccess(info);
            }
            
        };
        
        ConnectionManager.getInstance().getRequestService().requestTgroupDownload(key, call);
    }
    
    // 提取RecordCardVo中的videoid
    @SuppressWarnings("static-access")
    @Override
    public String getRecordCardText(RecordCardVo vo)
    {
        // Returns the videoId query parameter of the card's schema URL with every slash removed,
        // for example videoId=ab/12 gives ab12. A null card or URL gives the empty string, while a
        // URL without the parameter gives null from Uri.getQueryParameter.
        String result = "";
        if (vo != null && vo.getSchemaUrl() != null)
        {
            Uri uri = Uri.parse(vo.getSchemaUrl());
            result = uri.getQueryParameter("videoId");
            if (!TextUtils.isEmpty(result))
            {
                result = result.replace("/", "");
            }
        }
        return result;
    }
    
    @Override
    public void deleteMessage(int msgId)
    {
        // The delete request goes out with no callback, so the caller learns nothing of the
        // result.
        PacketBuddy.DeleteMsgReq.Builder send = PacketBuddy.DeleteMsgReq.newBuilder();
        send.setMsgId(msgId);
        
        PacketBase.BuddyRequestPacket packet = PacketBuilders.buildRequest(PacketBuddy.deleteMsgReq, send.build());
        
        ConnectionManager.getInstance().getBuddyService().sendPacket(packet, (PacketCallback)null);
    }
    
    @Override
    public MessageSlipInfo buildSlipInfo(MessageVo messageVo)
    {
        // Parses a single placeholder message (content type 11) into its range; any other message,
        // or null, gives null. The content must have the form "start_end".
        if (messageVo != null && (messageVo.getContentType() == 11))
        {
            MessageSlipInfo slip = new MessageSlipInfo();
            Long[] result = new Long[2];
            String[] slips = messageVo.getContent().split("_");
            
            if (slips.length == 2)
            {
                result[0] = Long.valueOf(slips[0]);
                result[1] = Long.valueOf(slips[1]);
            }
            
            // Ids are clamped to Integer.MAX_VALUE: "3000000000_5" gives start 2147483647 and end
            // 5.
            if (result[0] > Integer.MAX_VALUE)
            {
                slip.setStartMessageServerId(Integer.MAX_VALUE);
            }
            else
            {
                slip.setStartMessageServerId(result[0].intValue());
            }
            
            if (result[1] > Integer.MAX_VALUE)
            {
                slip.setEndMessageServerId(Integer.MAX_VALUE);
            }
            else
            {
                slip.setEndMessageServerId(result[1].intValue());
            }
            
            slip.setMessageVo(messageVo);
            
            return slip;
        }
        
        return null;
    }
    
    /**
     * 加载缓冲的消息
     */
    @SuppressWarnings("static-access")
    private void loadSlipHistory(List<MessageVo> startList, List<MessageVo> list, MessageSlipInfo slip, int count,
            ResultCallback<Pair<List<MessageVo>, Boolean>> callback)
    {
        // Dispatches on the placeholder's subject domain to the group, buddy or study fetch; other
        // domains, or a placeholder without a message, send nothing and leave the callback
        // uncalled.
        if (slip == null || slip.getMessageVo() == null)
        {
            return;
        }
        
        if (MessageVo.DOMAIN.Group.getValue() == slip.getMessageVo().getSubjectDomain().getValue())
        {
            // 群组聊天
            fetchGroupHistory(false, startList, list, slip, count, callback);
        }
        else if (MessageVo.DOMAIN.User.getValue() == slip.getMessageVo().getSubjectDomain().getValue())
        {
            // 点对点聊天
            fetchBuddyHistory(startList, list, slip, count, callback);
        }
        else if (MessageVo.DOMAIN.Study.getValue() == slip.getMessageVo().getSubjectDomain().getValue())
        {
            fetchStudyHistory(startList, list, slip, count, callback);
        }
    }
    
    private void loadSlipPage(MessageVo slip, boolean force, ResultCallback<Pair<List<MessageVo>, Boolean>> callback)
    {
        // Only placeholders are accepted; the range is parsed by wrapping the message in a
        // one-element list for parseSlipInfo.
        if (slip == null || slip.getContentType() != 11)
        {
            return;
        }
        
        List<MessageVo> list = new ArrayList<MessageVo>();
        list.add(slip);
        
        MessageSlipInfo slipInfo = parseSlipInfo(list);
        // The count covers the whole range: content "50_41" gives start 50, end 41 and a count of
        // 10.
        fetchGroupHistory(force,
                new ArrayList<MessageVo>(),
                new ArrayList<MessageVo>(),
                slipInfo,
                slipInfo.getStartMessageServerId() - slipInfo.getEndMessageServerId() + 1,
                callback);
    }
    
    /**
     * 请求分页数据
     */
    private void fetchGroupHistory(boolean filter, List<MessageVo> startList, List<MessageVo> list,
            MessageSlipInfo slipInfo, int count, ResultCallback<Pair<List<MessageVo>, Boolean>> callback)
    {
        // Fetches the range of one placeholder from the group history service, replaces the
        // placeholder with the fetched messages plus a new placeholder if a gap remains, and
        // delivers the result merged with startList and the older local messages in list. When the
        // fetch falls short and the local remainder ends at another placeholder, it calls itself
        // for that range, and only the innermost call delivers.
        if (slipInfo == null || slipInfo.getMessageVo() == null)
        {
            return;
        }
        
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object result)
            {
                PacketBase.ResponsePacket response = (PacketBase.ResponsePacket)result;
                handleHistory(response);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                // On failure, messages already gathered in startList are delivered as complete;
                // with none gathered, the error is passed on.
                if (callback != null)
                {
                    // 假如发生错误，直接返回start list
                    if (startList.size() > 0)
                        callback.onSuccess(new Pair<List<MessageVo>, Boolean>(startList, true));
                    else
                        callback.onFailure(errorCode, errorMsg);
                }
            }
            
            public void handleHistory(PacketBase.ResponsePacket response)
            {
                // A response without the history extension only logs, so the callback is not
                // called for it.
                PacketTGroup.GroupHistoryRes tgroupHistoryRes = response.getExtension(PacketTGroup.groupHistoryRes);
                
                if (tgroupHistoryRes == null)
                {
                    Logger.info("subCmd = 5,GET_TGRP_HISTORY_REQ extension error");
                    return;
                }
                
                int fetchCount = tgroupHistoryRes.getItemsList().size();
                // 正常的解析消息体
                List<MessageVo> details = new ArrayList<MessageVo>();
                
                List<UserInfoVo> users = new ArrayList<UserInfoVo>();
                MessageVo lastMessage = null;
                // 根据返回个数进行解析
                for (int j = 0; j < fetchCount; j++)
                {
                    PacketTGroup.GroupHistoryRes.Item historyItem = tgroupHistoryRes.getItemsList().get(j);
                    // Each history item can expand to several messages; the list is reversed so
                    // that its first entry is the one tested for deletion and sender.
                    List<MessageVo> list = fetchGroupHistoryPage(slipInfo.getMessageVo().getSubjectId(),
                            historyItem);
                    if (list != null && list.size() > 0)
                    {
                        Collections.reverse(list);
                        
                        // A list whose first entry has the Del send status is left out of the
                        // results, though its sender is still collected and it can still become
                        // lastMessage.
                        if (list.get(0).getSendStatus() != MessageVo.SENDSTATUS.Del)
                        {
                            details.addAll(list);
                        }
                        
                        if (list.get(0).getFromObject() != null)
                        {
                            UserInfoVo user = (UserInfoVo)list.get(0).getFromObject();
                            users.add(user);
                        }
                        
                        // lastMessage comes only from the final item, and only if that item built
                        // at least one message; it decides whether a new gap placeholder is
                        // needed.
                        if ((fetchCount - 1) == j)
                        {
                            lastMessage = list.get(0);
                        }
                    }
                }
                // Undoes the per-item reversals at list level before voice marking and storage.
                Collections.reverse(details);
                if (details.size() > 0)
                {
                    details = markVoicePlayed(details, details.get(0).getSubjectId());
                }
                
                // 首先去掉当前的滑动消息
                ServiceLocator.getInstance().getLiveRepository().deleteMessage(slipInfo.getMessageVo());
                
                // 拉取的消息之前仍有缺口，则插入一个新的滑动消息体
                if (lastMessage != null && lastMessage.getServerMsgId() != tgroupHistoryRes.getEndMsgId()
                        && lastMessage.getServerMsgId() > 1)
                {
                    // The old placeholder has just been deleted. If the final fetched message, say
                    // id 30, is above 1 and differs from the response's end id, say 20, the
                    // placeholder "29_20" with server id 30 is stored for the remaining gap.
                    MessageVo newSlipMessage = buildGapMessage(lastMessage,
                            lastMessage.getServerMsgId() - 1,
                            tgroupHistoryRes.getEndMsgId());
                    ServiceLocator.getInstance().getLiveRepository().storeMessage(newSlipMessage);
                }
                
                // 插入当前消息列表
                if (details != null && details.size() > 0)
                {
                    ServiceLocator.getInstance().getLiveRepository().fetchMessages(details);
                }
                
                if (users.size() > 0)
                {
                    StoreProvider.getContactStore().saveUserInfos(users);
                }
                
                // && binds tighter than ||, so filter alone is enough to mark everything read;
                // otherwise it takes a final message and an open message list for its subject.
                if (lastMessage != null
                        && ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(lastMessage.getCategory().getValue(),
                                        lastMessage.getSubjectDomain().getValue(),
                                        (int)lastMessage.getSubjectId())
                        || filter)
                {// 强制更新
                    markAllReadList(details);
                }
                
                // end stays true unless this call hands delivery over to a recursive fetch.
                boolean end = true;
                
                // 会话直接存储
                ServiceLocator.getInstance().getOrderRepository().saveMessages(details);
                
                // A short fetch is topped up from the local remainder; a full one only appends
                // startList.
                if (fetchCount < count)
                {
                    // 在历史消息中返回之后的消息
                    details.addAll(startList);
                    
                    // 消息边界值
                    List<MessageVo> last = lastSlipSegment(list);
                    // After the loop, list is again the method parameter: the older local
                    // messages, whose trailing segment runs back to the nearest placeholder.
                    if (last.size() > count - fetchCount)
                    {
                        // Keeps the last count - fetchCount entries in their order: a segment [s,
                        // x1..x9] with 8 needed keeps x2..x9.
                        Collections.reverse(last);
                        // 取列表中为当前数目的消息
                        last = last.subList(0, count - fetchCount);
                        Collections.reverse(last);
                        details.addAll(0, last);
                    }
                    else
                    {
                        MessageSlipInfo slipInfo = parseSlipInfo(last);
                        
                        if (slipInfo != null)
                        {
                            // 递归拉取历史消息
                            list.removeAll(last);
                            // 脱离slip消息
                            last.remove(0);
                            
                            details.addAll(0, last);
                            
                            // Example: count 20, 12 fetched and a segment of a placeholder plus 3
                            // messages leave 5 to fetch for the next range.
                            int subCount = count - fetchCount - last.size();
                            
                            end = false;
                            
                            // The accumulated details become the next startList, so the recursive
                            // call delivers everything in one pair.
                            fetchGroupHistory(false, details, list, slipInfo, subCount, callback);
                        }
                        else
                        {
                            details.addAll(0, last);
                        }
                    }
                }
                else
                {
                    details.addAll(startList);
                }
                
                if (callback != null && end)
                {
                    callback.onSuccess(new Pair<List<MessageVo>, Boolean>(details, true));
                }
            }
        };
        
        // The request asks for count messages between the placeholder's start and end ids,
        // addressed to the subject id cast to int.
        PacketTGroup.GroupHistoryReq.Builder chat = PacketTGroup.GroupHistoryReq.newBuilder();
        chat.setStartMsgId(slipInfo.getStartMessageServerId());
        chat.setEndMsgId(slipInfo.getEndMessageServerId());
        chat.setCount(count);
        
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId((int)slipInfo.getMessageVo().getSubjectId(),
                PacketTGroup.groupHistoryReq,
                chat.build());
        
        ConnectionManager.getInstance().getGroupHistoryService().sendGroupRequest(packet, call);
    }
    
    /**
     * 标记语音消息的播放状态
     * 
     * @param items
     */
    private List<MessageVo> markVoicePlayed(List<MessageVo> items, long subjectId)
    {
        // Sets the play status of voice messages (content type 3) against the last played voice id
        // stored for the subject; other messages pass through. Returns a new list holding the same
        // objects.
        if (items == null || items.size() == 0)
        {
            return items;
        }
        
        long messageId = ChatStateStore.getInstance().getLastPlayedVoiceMsgId(subjectId);
        
        int length = items.size();
        List<MessageVo> list = new ArrayList<MessageVo>();
        for (int i = 0; i < length; i++)
        {
            MessageVo msg = items.get(i);
            if (msg.getContentType() == 3)
            {
                // With a last played id of 50, voice message 51 gets 0 and message 50 or lower
                // gets 1.
                if (msg.getServerMsgId() > messageId)
                { // 发现未播放
                    msg.setVoicePlayStatus(0);
                }
                else
                {
                    msg.setVoicePlayStatus(1);
                }
            }
            
            list.add(msg);
        }
        
        return list;
    }

    /**
     * 点对点聊天
     * 
     * @param pendingList
     * @param list
     * @param slip
     * @param count
     *            剩余的分页个数
     * @param callback
     */
    @SuppressWarnings("static-access")
    private void fetchBuddyHistory(List<MessageVo> pendingList, List<MessageVo> list, MessageSlipInfo slip, int count,
            ResultCallback<Pair<List<MessageVo>, Boolean>> callback)
    {
        // One-to-one counterpart of fetchGroupHistory. It skips the placeholder's own boundary
        // ids, collects no senders, does no voice or read marking, and does not recurse: when the
        // local remainder ends at another placeholder, that placeholder is only dropped. After
        // delivering, it creates or fills in the conversation from the last message.
        if (slip == null || slip.getMessageVo() == null)
        {
            return;
        }
        
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object result)
            {
                PacketBase.BuddyResponsePacket response = (PacketBase.BuddyResponsePacket)result;
                handleBuddyHistory(response);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                // On failure the pending messages, if any, are delivered as complete and then
                // onFailure is also called, so the callback can see both.
                if (pendingList.size() > 0 && callback != null)
                    callback.onSuccess(new Pair<List<MessageVo>, Boolean>(pendingList, true));
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }
            
            public void handleBuddyHistory(PacketBase.BuddyResponsePacket response)
            {
                PacketBuddy.HistoryRes buddyHistoryRes = response.getExtension(PacketBuddy.historyRes);
                
                if (buddyHistoryRes == null)
                {
                    Logger.info("subCmd = 6,GET_BUDDY_HISTORY_REQ extension error");
                    return;
                }
                
                int fetchCount = buddyHistoryRes.getItemsList().size();
                // 正常的解析消息体
                List<MessageVo> details = new ArrayList<MessageVo>();
                
                MessageVo lastMessage = null;
                // 根据返回个数进行解析
                for (int j = 0; j < fetchCount; j++)
                {
                    PacketBuddy.HistoryRes.Item historyItem = buddyHistoryRes.getItemsList().get(j);
                    
                    // Items whose id equals the placeholder's start or end id are skipped and so
                    // never become lastMessage.
                    if (historyItem.getServerMsgId() == slip.getStartMessageServerId()
                            || historyItem.getServerMsgId() == slip.getEndMessageServerId())
                    {
                        continue;
                    }
                    
                    // 确定点对点聊天的id(userId)
                    int subjectId = (historyItem.getFromId() == AccountLoginManager.getInstance().getUserId())
                            ? buddyHistoryRes.getBuddyId() : AccountLoginManager.getInstance().getUserId();
                    // A message sent by the logged-in user gets the buddy id from the response as
                    // subject; any other message gets the logged-in user's id.
                    List<MessageVo> list = fetchBuddyHistoryPage(subjectId, historyItem);
                    if (list != null && list.size() > 0)
                    {
                        Collections.reverse(list);
                        
                        if (list.get(0).getSendStatus() != MessageVo.SENDSTATUS.Del)
                        {
                            details.addAll(list);
                        }
                        
                        if ((fetchCount - 1) == j)
                        {
                            lastMessage = list.get(0);
                        }
                    }
                }
                Collections.reverse(details);
                
                // The placeholder is deleted first, then the fetched messages are written, then
                // any new placeholder for the remaining gap.
                ServiceLocator.getInstance().getLiveRepository().deleteMessage(slip.getMessageVo());
                
                if (details != null && details.size() > 0)
                {
                    ServiceLocator.getInstance().getLiveRepository().fetchMessages(details);
                }
                
                // 如果有历史记录，在最后插入一个slip消息
                if (lastMessage != null && lastMessage.getServerMsgId() != buddyHistoryRes.getEndMsgId()
                        && lastMessage.getServerMsgId() > 1)
                {
                    MessageVo newSlipMessage = buildGapMessage(lastMessage,
                            lastMessage.getServerMsgId() - 1,
                            buddyHistoryRes.getEndMsgId());
                    
                    ServiceLocator.getInstance().getLiveRepository().storeMessage(newSlipMessage);
                }
                
                // Same top-up as in fetchGroupHistory, except that a placeholder at the head of
                // the remainder is removed without a further fetch.
                if (fetchCount < count)
                { // 假如返回的条数不足
                  // 在历史消息中返回之后的消息
                    details.addAll(pendingList);
                    
                    // 消息边界值
                    List<MessageVo> last = lastSlipSegment(list);
                    if (last.size() > count - fetchCount)
                    {
                        Collections.reverse(last);
                        // 取列表中为当前数目的消息
                        last = last.subList(0, count - fetchCount);
                        Collections.reverse(last);
                        details.addAll(0, last);
                    }
                    else
                    {
                        MessageSlipInfo slipInfo = parseSlipInfo(last);
                        if (slipInfo != null)
                        {
                            last.remove(0);
                            details.addAll(0, last);
                        }
                        else
                        {
                            // 假如小于当前条数，则直接输出
                            details.addAll(0, last);
                        }
                    }
                }
                else
                {
                    details.addAll(pendingList);
                }
                
                // Delivery happens before the conversation update below, so callers get the
                // messages before the conversation list changes.
                if (callback != null)
                {
                    callback.onSuccess(new Pair<List<MessageVo>, Boolean>(details, true));
                }
                
                if (details.size() > 0)
                {
                    // 最后一个消息
                    MessageVo message = details.get(details.size() - 1);
                    
                    ConversationVo conversation = ServiceLocator.getInstance().getRankRepository()
                            .findConversation(message.getCategory().getValue(),
                                    message.getSubjectDomain().getValue(),
                                    (int)message.getSubjectId());
                    // A missing conversation is created from the last delivered message and one
                    // without a last message gets it filled in; a conversation that already has a
                    // message is left alone.
                    if (conversation == null)
                    {
                        conversation = new ConversationVo();
                        conversation.setCategory(message.getCategory());
                        conversation.setSubjectDomain(message.getSubjectDomain());
                        conversation.setSubjectId(message.getSubjectId());
                        conversation.setUpdateTime(message.getCreateTime());
                        conversation.setMessageVo(message);
                        ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);
                        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                    }
                    else if (conversation.getMessageVo() == null)
                    {
                        conversation.setUpdateTime(message.getCreateTime());
                        conversation.setMessageVo(message);
                        ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);
                        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                    }
                }
            }
        };
        
        PacketBuddy.HistoryReq.Builder loads = PacketBuddy.HistoryReq.newBuilder();
        loads.setStartMsgId(slip.getStartMessageServerId());
        loads.setEndMsgId(slip.getEndMessageServerId());
        loads.setCount(count);
        loads.setBuddyId((int)slip.getMessageVo().getSubjectId());
        
        PacketBase.BuddyRequestPacket packet = PacketBuilders.buildRequest(PacketBuddy.historyReq, loads.build());
        
        ConnectionManager.getInstance().getRequestService().sendPacket(packet, call);
    }
    
    @SuppressWarnings("static-access")
    private void fetchStudyHistory(List<MessageVo> pendingList, List<MessageVo> list, MessageSlipInfo slip, int count,
            ResultCallback<Pair<List<MessageVo>, Boolean>> callback)
    {
        if (slip == null || slip.getMessageVo() == null)
        {
            return;
        }
        
        // The server fetch takes the end id before the start id, then the subject id and the
        // count.
        ServiceLocator.getInstance().getNoticeRepository().fetchStudyMessagesFromServer(slip.getEndMessageServerId(),
                slip.getStartMessageServerId(),
                (int)slip.getMessageVo().getSubjectId(),
                count,
                new ErrorResultCallback() {

                    @Override
                    public void onSuccess(Object response)
                    {
                        List<MessageVo> items = (List<MessageVo>)response;
                        handleStudy(items);
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMsg)
                    {
                        // As in the buddy fetch, pending messages are delivered as complete and
                        // onFailure follows, so both callbacks can fire.
                        if (pendingList.size() > 0 && callback != null)
                            callback.onSuccess(new Pair<List<MessageVo>, Boolean>(pendingList, true));
                        if (callback != null)
                            callback.onFailure(errorCode, errorMsg);
                    }
                    
                    public void handleStudy(List<MessageVo> items)
                    {
                        int fetchCount = items.size();
                        // The reversed list is stored and then extended in place, so the pending
                        // and local messages added below end up in the list that is delivered.
                        Collections.reverse(items);
                        
                        ServiceLocator.getInstance().getLiveRepository().deleteMessage(slip.getMessageVo());
                        
                        ServiceLocator.getInstance().getLiveRepository().fetchMessages(items);
                        
                        // 如果有历史记录，在最后插入一个slip消息
                        if (fetchCount > 0)
                        {
                            // Here the gap check uses the first entry after reversal and compares
                            // it with the placeholder's end id, not with an end id from a
                            // response.
                            MessageVo last = items.get(0);
                            if (last.getServerMsgId() != slip.getEndMessageServerId() && last.getServerMsgId() > 1)
                            {
                                MessageVo newSlipMessage = buildGapMessage(last,
                                        last.getServerMsgId() - 1,
                                        slip.getEndMessageServerId());
                                
                                ServiceLocator.getInstance().getLiveRepository().storeMessage(newSlipMessage);
                            }
                        }
                        
                        // Same top-up as the buddy fetch: trim the local segment to the shortfall,
                        // or drop its leading placeholder, with no further fetch.
                        if (fetchCount < count)
                        { // 假如返回的条数不足
                          // 在历史消息中返回之后的消息
                            items.addAll(pendingList);
                            
                            // 消息边界值
                            List<MessageVo> last = lastSlipSegment(list);
                            if (last.size() > count - fetchCount)
                            {
                                Collections.reverse(last);
                                // 取列表中为当前数目的消息
                                last = last.subList(0, count - fetchCount);
                                Collections.reverse(last);
                                items.addAll(0, last);
                            }
                            else
                            {
                                MessageSlipInfo slipInfo = parseSlipInfo(last);
                                if (slipInfo != null)
                                {
                                    last.remove(0);
                                    items.addAll(0, last);
                                }
                                else
                                {
                                    // 假如小于当前条数，则直接输出
                                    items.addAll(0, last);
                                }
                            }
                            
                        }
                        else
                        {
                            items.addAll(pendingList);
                        }
                        
                        if (callback != null)
                        {
                            callback.onSuccess(new Pair<List<MessageVo>, Boolean>(items, true));
                        }
                        
                        // Same conversation update as the buddy fetch, driven by the last entry of
                        // the delivered list.
                        if (items.size() > 0)
                        {
                            // 最后一个消息
                            MessageVo message = items.get(items.size() - 1);
                            
                            ConversationVo conversation = ServiceLocator.getInstance().getRankRepository()
                                    .findConversation(message.getCategory().getValue(),
                                            message.getSubjectDomain().getValue(),
                                            (int)message.getSubjectId());
                            if (conversation == null)
                            {
                                conversation = new ConversationVo();
                                conversation.setCategory(message.getCategory());
                                conversation.setSubjectDomain(message.getSubjectDomain());
                                conversation.setSubjectId(message.getSubjectId());
                                conversation.setUpdateTime(message.getCreateTime());
                                conversation.setMessageVo(message);
                                ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);
                                ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                            }
                            else if (conversation.getMessageVo() == null)
                            {
                                conversation.setUpdateTime(message.getCreateTime());
                                conversation.setMessageVo(message);
                                ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);
                                ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                            }
                        }
                    }
                });
        
    }
    
    /**
     * Reads the range of a placeholder at index 0 of the list; null, empty, or a list not starting
     * with a placeholder gives null.
     */
    private MessageSlipInfo parseSlipInfo(List<MessageVo> list)
    {
        if (list == null || list.size() <= 0)
        {
            return null;
        }
        
        MessageVo pre = list.get(0);
        
        if (pre.getContentType() == 11)
        {
            MessageSlipInfo slip = new MessageSlipInfo();
            Long[] result = new Long[2];
            String[] slips = pre.getContent().split("_");
            
            if (slips.length == 2)
            {
                result[0] = Long.valueOf(slips[0]);
                result[1] = Long.valueOf(slips[1]);
            }
            
            if (result[0] > Integer.MAX_VALUE)
            {
                slip.setStartMessageServerId(Integer.MAX_VALUE);
            }
            else
            {
                slip.setStartMessageServerId(result[0].intValue());
            }
            
            if (result[1] > Integer.MAX_VALUE)
            {
                slip.setEndMessageServerId(Integer.MAX_VALUE);
            }
            else
            {
                slip.setEndMessageServerId(result[1].intValue());
            }
            
            slip.setMessageVo(pre);
            
            return slip;
        }
        
        return null;
    }
    
    // 从列表末尾向前取消息，直到遇到slip消息体为止（含该消息）
    private List<MessageVo> lastSlipSegment(List<MessageVo> list)
    {
        // Example: [a, S, b, c] with S a placeholder gives [S, b, c]; with no placeholder the
        // result holds the whole list; null or empty input gives an empty list. The result is a
        // new list, so callers can trim it freely.
        List<MessageVo> result = new ArrayList<MessageVo>();
        if (list == null || list.size() == 0)
        {
            return result;
        }
        
        for (int i = list.size() - 1; i >= 0; i--)
        {
            MessageVo last = list.get(i);
            if (last.getContentType() == 11)
            {
                result.add(0, last);
                return result;
            }
            
            result.add(0, last);
        }
        
        return result;
    }
    
    private UserInfoVo resolveSender(MessageVo message)
    {
        // Returns the stored user for the message's sender, creating it from the incoming data or
        // updating the stored fields the message changes; a message without a sender object gives
        // null.
        UserInfoVo fromUser = (UserInfoVo)message.getFromObject();
        UserInfoVo user = null;
        if (fromUser != null)
        {
            user = StoreProvider.getContactStore().getUserInfo(fromUser.getUserId());
            
            if (user == null)
            {
                // 写入数据库中
                StoreProvider.getContactStore().saveUserInfo(fromUser);
                // A new user is saved as received, and a separate copy of its four fields is
                // returned.
                user = new UserInfoVo();
                user.setUserId(fromUser.getUserId());
                user.setNickName(fromUser.getNickName());
                user.setUserName(fromUser.getUserName());
                user.setAvatar(fromUser.getAvatar());
            }
            else
            {
                String nickName = fromUser.getNickName();
                String userName = fromUser.getUserName();
                String avatar = fromUser.getAvatar();
                boolean dirty = false;
                // Only non-null incoming values that differ count, so a null nick name leaves the
                // stored one in place; the store is written only when something changed.
                if (nickName != null && !nickName.equals(user.getNickName()))
                {
                    user.setNickName(nickName);
                    dirty = true;
                }
                
                if (userName != null && !userName.equals(user.getUserName()))
                {
                    user.setUserName(userName);
                    dirty = true;
                }
                
                if (avatar != null && !avatar.equals(user.getAvatar()))
                {
                    user.setAvatar(avatar);
                    dirty = true;
                }
                
                // update user
                if (dirty)
                {
                    StoreProvider.getContactStore().updateUserInfo(user);
                }
            }
            
            return user;
        }
        
        return user;
    }
    
    /**
     * 保存新消息
     * 
     * @param messageVo
     */
    private void saveNewMessage(MessageVo messageVo)
    {
        // Single-message form of the storage path: resolves the sender, notifies when no message
        // list is open, marks group reads, stores the message, writes its conversation, then
        // notifies listeners.
        messageVo.setFromObject(resolveSender(messageVo));
        
        if (!ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(messageVo.getCategory().getValue(),
                        messageVo.getSubjectDomain().getValue(),
                        (int)messageVo.getSubjectId()))
        {
            notifyNewMessage(messageVo);
        }

        // 已读设置
        markRead(messageVo);

        // 写入消息
        ServiceLocator.getInstance().getLiveRepository().addMessage(messageVo);

        // 写入会话
        ConversationVo conversation = new ConversationVo();
        conversation.setCategory(messageVo.getCategory());
        conversation.setSubjectDomain(messageVo.getSubjectDomain());
        conversation.setSubjectId(messageVo.getSubjectId());
        conversation.setUpdateTime(messageVo.getCreateTime());
        conversation.setMessageVo(messageVo);
        ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);

        // UI页面更新
        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();

        // 直接写入一个列表中
        List<MessageVo> messageVos = new ArrayList<MessageVo>();
        // Listeners get the message wrapped in a one-element list, the same form batch notices
        // use.
        messageVos.add(messageVo);
        ServiceLocator.getInstance().getWalletRepository().notifyMessageList(messageVo.getCategory().getValue(),
                        messageVo.getSubjectDomain().getValue(),
                        messageVo.getSubjectId(),
                        messageVos);
    }
    
    /**
     * 保存消息数据
     * 
     * @param messageVos
     */
    private void saveMessages(List<MessageVo> messageVos)
    {
        // Runs after prepareMessages has stored the batch: it notifies, checks for a gap,
        // announces the batch and sends acks, all keyed on the batch's last message except the gap
        // check, which uses the first.
        if (messageVos == null || messageVos.size() == 0)
            return;
        
        // 通知新消息
        notifyBatch(messageVos);
        
        // 假如有跳过的消息，则去得到详情
        processMessages2(messageVos);
        
        // 在消息列表最后一个会话作为会话列表最新消息
        MessageVo message = messageVos.get(messageVos.size() - 1);
        
        // Listeners and the chat notifier get the whole batch under the last message's subject.
        ServiceLocator.getInstance().getWalletRepository().notifyMessageList(message.getCategory().getValue(),
                        message.getSubjectDomain().getValue(),
                        message.getSubjectId(),
                        messageVos);
        DataCenter.getInstance()
                .getChatNotifier()
                .notifyMessagesStored(message.getCategory().getValue(),
                        message.getSubjectDomain().getValue(),
                        message.getSubjectId(),
                        messageVos);
        
        // 假如在群组聊天界面，则提交ack
        if (ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(message.getCategory().getValue(),
                        message.getSubjectDomain().getValue(),
                        (int)message.getSubjectId())
                && (message.getSubjectDomain().getValue()) == (MessageVo.DOMAIN.Group.getValue()))
        {
            // Group acks go out only while a message list for the group is open, and acknowledge
            // the last message's server id.
            ServiceLocator.getInstance().getGiftRepository().enqueueAck(new AckMessage((int)message.getSubjectId(), (int)message.getServerMsgId()));
        }
        
        // 一对一情况下,针对其他用户的消息,需要发送ack
        if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.User.getValue()
                && message.getFromId() != AccountLoginManager.getInstance().getUserId())
        {
            // One-to-one acks go out whenever the last message comes from someone else, whether or
            // not its list is open.
            sendAck(MessageVo.DOMAIN.User, (int)message.getServerMsgId(), (int)message.getSubjectId());
        }
    }
    
    /**
     * Stores a batch after marking system senders and read state; the first message decides the
     * subject, the group read check and which storage branch is taken.
     */
    private List<MessageVo> prepareMessages(List<MessageVo> messageVos)
    {
        if (messageVos == null || messageVos.size() == 0)
            return messageVos;
        
        int count = messageVos.size();
        MessageVo lastObj = messageVos.get(0);
        
        boolean slip = lastObj.getCategory() == MessageVo.CATEGORY.GroupChat && isSlipActive(lastObj);
        // 来自系统账号的消息标记为系统消息
        for (int i = 0; i < count; i++)
        {
            MessageVo msg = messageVos.get(i);
            
            if (msg != null)
            {
                // Messages from SYSTEM_ID get the System domain; null entries are skipped.
                if (msg.getFromId() == SYSTEM_ID)
                {
                    msg.setFromDomain(MessageVo.DOMAIN.System);
                }
                
                // The condition markRead checks is evaluated once for the batch, using the first
                // message.
                if (slip)
                    markRead(msg);
            }
            
        }
        
        // 不在聊天界面时直接写入
        if (!ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(lastObj.getCategory().getValue(),
                        lastObj.getSubjectDomain().getValue(),
                        (int)lastObj.getSubjectId()))
        {
            // 写入消息到数据库中
            ServiceLocator.getInstance().getLiveRepository().fetchMessages(messageVos);
        }
        else
        {
            // 全部置为已读
            messageVos = markAllReadList(messageVos);
            // With the subject's message list open, every message is marked read before being
            // written.
            ServiceLocator.getInstance().getLiveRepository().fetchMessages(messageVos);
        }
        
        return messageVos;
    }
    
    /**
     * One chat conversation for each contact, updated at the time the contact list gives it.
     */
    private List<ConversationVo> buildConversations(List<UserSimpleInfo> users, Map<Integer, Long> timestamps)
    {
        // Returns null for a null list; a user without a timestamp gets a conversation with no
        // update time set.
        if (users == null)
        {
            return null;
        }
        List<ConversationVo> conversations = new ArrayList<ConversationVo>();
        for (UserSimpleInfo user : users)
        {
            ConversationVo conversation = new ConversationVo();
            conversation.setCategory(MessageVo.CATEGORY.Chat);
            conversation.setSubjectDomain(MessageVo.DOMAIN.User);
            conversation.setSubjectId(user.getId());
            Long timestamp = timestamps.get(user.getId());
            if (timestamp != null)
            {
                conversation.setUpdateTime(timestamp);
            }
            conversations.add(conversation);
        }
        return conversations;
    }
    
    /**
     * Saves the batch to conversation storage and, when a message list for the first message's
     * subject is open, marks that conversation read.
     */
    private void persistConversations(List<MessageVo> messageVos)
    {
        if (messageVos == null || messageVos.size() == 0)
            return;
        
        // 会话存储保存
        ServiceLocator.getInstance().getOrderRepository().saveMessages(messageVos);
        MessageVo sample = messageVos.get(0);
        if (ServiceLocator.getInstance().getWalletRepository().hasMessageListFor(sample.getCategory().getValue(),
                        sample.getSubjectDomain().getValue(),
                        (int)sample.getSubjectId()))
        {
            ServiceLocator.getInstance().getOrderRepository().markConversationRead(sample.getCategory().getValue(),
                            sample.getSubjectDomain().getValue(),
                            sample.getSubjectId());
        }
    }
    
    /**
     * For group messages whose sender resolves, updates the stored group card; when updateUserCard
     * reports a change, observers get the key subjectId_userId, for example 123_456. A null group
     * nickname is passed as the empty string.
     */
    private void notifyGroupNickChange(List<MessageVo> messageVos)
    {
        if (messageVos == null || messageVos.size() == 0)
            return;
        
        for (MessageVo message : messageVos)
        {
            UserInfoVo user = resolveSender(message);
            
            if (user != null && message.getSubjectDomain() == MessageVo.DOMAIN.Group)
            {
                String groupNick = message.getFromGroupNickName() == null ? "" : message.getFromGroupNickName();
                
                if (ServiceLocator.getInstance().getCommentRepository().updateUserCard(message.getSubjectId(), user, groupNick))
                {
                    String groupKey = message.getSubjectId() + "_" + user.getUserId();
                    
                    DataCenter.getInstance().getObservableCenter().getGroupNickObservable().notifyObservers(groupKey);
                }
            }
        }
    }
    
    /**
     * Storage pipeline for received messages. Nicknames are updated first, then prepareMessages
     * writes the batch and may hand back the read-marked list, and that result feeds both
     * saveMessages and persistConversations.
     */
    private void processMessages2Internal(List<MessageVo> list)
    {
        // 通知群组聊天的昵称变化
        notifyGroupNickChange(list);
        
        // 消息存储到数据库前的处理
        List<MessageVo> result = prepareMessages(list);

        // 保存新消息
        saveMessages(result);
        
        // 保存到会话里面
        persistConversations(result);
    }
    
    /**
     * Marks every message read in place and returns the same list.
     */
    private List<MessageVo> markAllReadList(List<MessageVo> messageVos)
    {
        if (messageVos == null && messageVos.size() == 0)
            return null;
        
        int count = messageVos.size();
        for (int i = 0; i < count; i++)
        {
            MessageVo msg = messageVos.get(i);
            msg.setReadStatus(MessageVo.READSTATUS.Read);
        }
        
        return messageVos;
    }
    
    /**
     * Builds and sends a group message request; the local message object is updated in place with
     * the outcome and written to the live repository and conversation storage.
     */
    private void sendGroupMessage(MessageVo messageVo, final boolean robot, final ResultCallback<MessageVo> callback)
    {
        if (messageVo == null)
            return;
        
        PacketTGroup.GroupMsgSndReq.Builder sndRequest = PacketTGroup.GroupMsgSndReq.newBuilder();
        
        // 假如类型未知，则默认是text
        if (messageVo.getContentType() == 3)
        {
            // Content type maps to the request's message type: 3 to the voice constant, 18 and 19
            // to 10, 24 to 14, everything else to the text constant.
            sndRequest.setMsgType(CCNativeBase.ChatMsgType.CHAT_MSG_TYPE_VOICE.getNumber());
        }
        else if (messageVo.getContentType() == 18 || messageVo.getContentType() == 19)
        {
            sndRequest.setMsgType(10);
        }
        else if (messageVo.getContentType() == 24)
        {
            sndRequest.setMsgType(14);
        }
        else
        {// 其他消息体
            sndRequest.setMsgType(CCNativeBase.ChatMsgType.CHAT_MSG_TYPE_TEXT.getNumber());
        }
        
        // At-user ids come from the message's rich text when it parses; without it the request
        // carries none.
        RichText richText = MessageBuilder.parseRichText(messageVo);
        
        if (richText != null)
        {
            // 被@的用户id
            sndRequest.addAllAtUserIds(richText.getAtUserIdList());
        }
        
        String userName = "";
        String nickName = "";
        if (messageVo.getFromObject() != null)
        {
            UserInfoVo userVo = (UserInfoVo)messageVo.getFromObject();
            
            userName = userVo.getUserName();
            nickName = userVo.getNickName();
        }
        
        // The sender's card in this group is looked up by subject and sender id and passed to
        // every formatter below.
        String groupNick = ServiceLocator.getInstance().getCommentRepository().getUserCard(messageVo.getSubjectId(), (int)messageVo.getFromId());
        
        String message = "";
        // Types 1, 18 and 12 go through the text formatter, 4 and 19 through the image formatter
        // with gif for 19 and png for 4, 3 through the voice formatter and 24 through the file
        // formatter; other types leave the content empty.
        if (messageVo.getContentType() == 1
                || messageVo.getContentType() == 18)
        {// 文字消息
            message = MessageBuilder.formatMessageText(messageVo,
                    messageVo.getCreateTime(),
                    userName,
                    nickName,
                    groupNick);
        }
        else if (messageVo.getContentType() == 4
                || messageVo.getContentType() == 19)
        {
            // 纯图片消息
            String extensionName = "png";
            
            if (messageVo.getContentType() == 19)
            {
                extensionName = "gif";
            }
            message = MessageBuilder.formatImageText(messageVo, userName, nickName, groupNick, extensionName);
        }
        else if (messageVo.getContentType() == 12)
        {
            // 提取纯文本的字段,字段拼装
            message = MessageBuilder.formatMessageText(messageVo,
                    messageVo.getCreateTime(),
                    userName,
                    nickName,
                    groupNick);
        }
        else if (messageVo.getContentType() == 3)
        {
            // 纯文本语音消息
            VoiceResourceInfo voiceInfo = MessageBuilder.parseVoiceInfo(messageVo);
            // Without parsable voice info nothing is sent and the callback is not called.
            if (voiceInfo == null)
            {
                return;
            }
            
            message = MessageBuilder.formatVoiceText(voiceInfo, messageVo.getCreateTime(), userName, nickName, groupNick);
        }
        else if (messageVo.getContentType() == 24)
        {
            // 文件
            message = MessageBuilder.formatFileText(messageVo, messageVo.getCreateTime(), userName, nickName, groupNick);
        }
        
        sndRequest.setContent(message);
        
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object result)
            {
                PacketBase.ResponsePacket response = (PacketBase.ResponsePacket)result;
                handleSend(response);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                // A transport failure marks the message failed both on the object and in the store
                // before the callback hears of it.
                messageVo.setSendStatus(MessageVo.SENDSTATUS.Err);
                
                // 通知消息已经发送失败
                ServiceLocator.getInstance().getLiveRepository().updateSendStatus(messageVo.getSendStatus(), messageVo.getId());
                
                if (callback != null)
                {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
            
            public void handleSend(PacketBase.ResponsePacket result)
            {
                // A null response, or one without the send-result extension, reports -1002 without
                // changing the send status.
                if (result == null)
                {
                    Logger.info("subCmd = 85,TGroupMsgResValue result null");
                    
                    if (callback != null)
                    {
                        callback.onFailure(-1002, "");
                    }
                    return;
                }
                
                PacketTGroup.GroupMsgSndRes groupMsgRsp = result.getExtension(PacketTGroup.groupMsgSndRes);
                if (groupMsgRsp == null)
                {
                    Logger.info("subCmd = 22,TGroupMsgResValue extension error");
                    
                    if (callback != null)
                    {
                        callback.onFailure(-1002, "");
                    }
                    return;
                }
                
                // Success stores the server id and the start sub-serial on the message before
                // saving it, so the saved copy carries them.
                messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
                
                messageVo.setServerMsgId(groupMsgRsp.getServerMsgId());
                messageVo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
                
                // 通知消息发送的回调结果
                ServiceLocator.getInstance().getLiveRepository().saveMessage(messageVo);
                
                if (callback != null)
                {
                    callback.onSuccess(messageVo);
                }
                
                // 更新会话
                ConversationVo conversation = new ConversationVo();
                conversation.setCategory(messageVo.getCategory());
                conversation.setSubjectDomain(messageVo.getSubjectDomain());
                conversation.setSubjectId(messageVo.getSubjectId());
                conversation.setUpdateTime(messageVo.getCreateTime());
                conversation.setMessageVo(messageVo);
                // The conversation records the sent message as its latest, with the server id cast
                // to int.
                conversation.setLastServerMsgId((int)messageVo.getServerMsgId());
                
                ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);
            }
        };
        
        // The request is wrapped with the group id taken from the message's subject id.
        PacketBase.IdPacket packetGroup = PacketBuilders.wrapWithId((int)messageVo.getSubjectId(),
                PacketTGroup.groupMsgSndReq,
                sndRequest.build());
        
        ConnectionManager.getInstance().getGroupChatService().sendGroupPacket(packetGroup, call);
    }
    
    /**
     * One-to-one counterpart of sendGroupMessage: the target is the message's toId, the client
     * message id is the local id, no at-users or group card are sent, and the server's result code
     * decides success.
     */
    private void sendBuddyMessage(MessageVo messageVo, final ResultCallback<MessageVo> callback)
    {
        
        PacketBuddy.ChatMsgSndReq.Builder sendRequest = PacketBuddy.ChatMsgSndReq.newBuilder();
        sendRequest.setToId((int)messageVo.getToId());
        
        if (messageVo.getContentType() == 3)
        {
            // Message types: 3 to 8, 18 and 19 to 10, 24 to 14, everything else to 0.
            sendRequest.setMsgType(8);
        }
        else if (messageVo.getContentType() == 18 || messageVo.getContentType() == 19)
        {
            sendRequest.setMsgType(10);
        }
        else if (messageVo.getContentType() == 24)
        {
            sendRequest.setMsgType(14);
        }
        else
        {
            sendRequest.setMsgType(0);
        }
        
        sendRequest.setClientMsgId(messageVo.getId());
        
        String userName = "";
        String nickName = "";
        if (messageVo.getFromObject() != null)
        {
            UserInfoVo userVo = (UserInfoVo)messageVo.getFromObject();
            
            userName = userVo.getUserName();
            nickName = userVo.getNickName();
        }
        // 消息内容
        String message = "";
        // Same formatters as for groups, with the empty string in place of the group card.
        if (messageVo.getContentType() == 1
                || messageVo.getContentType() == 18)
        {// 文字消息
            message = MessageBuilder.formatMessageText(messageVo,
                    messageVo.getCreateTime(),
                    userName,
                    nickName,
                    "");
        }
        else if (messageVo.getContentType() == 4
                || messageVo.getContentType() == 19)
        {
            // 纯图片消息
            String extensionName = "png";
            
            if (messageVo.getContentType() == 19)
            {
                extensionName = "gif";
            }
            message = MessageBuilder.formatImageText(messageVo, userName, nickName, "", extensionName);
        }
        else if (messageVo.getContentType() == 3)
        {
            // 纯文本语音消息
            VoiceResourceInfo voiceInfo = MessageBuilder.parseVoiceInfo(messageVo);
            // As for groups, missing voice info ends the send with no request and no callback.
            if (voiceInfo == null)
            {
                return;
            }
            
            message = MessageBuilder.formatVoiceText(voiceInfo, messageVo.getCreateTime(), userName, nickName, "");
        }
        else if (messageVo.getContentType() == 24)
        {
            // 文件
            message = MessageBuilder.formatFileText(messageVo, messageVo.getCreateTime(), userName, nickName, "");
        }
        
        sendRequest.setContent(message);
        
        PacketBase.BuddyRequestPacket packet = PacketBuilders.buildRequest(PacketBuddy.chatMsgSndReq,
                sendRequest.build());
        
        ErrorResultCallback call = new ErrorResultCallback() {

            @Override
            public void onSuccess(Object result)
            {
                PacketBase.BuddyResponsePacket response = (PacketBase.BuddyResponsePacket)result;
                handleSend(response);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg)
            {
                messageVo.setSendStatus(MessageVo.SENDSTATUS.Err);
                
                // 通知消息已经发送失败
                ServiceLocator.getInstance().getLiveRepository().updateSendStatus(messageVo.getSendStatus(), messageVo.getId());
                
                if (callback != null)
                {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
            
            public void handleSend(PacketBase.BuddyResponsePacket response)
            {
                if (response == null)
                {
                    if (callback != null)
                    {
                        callback.onFailure(-1002, "");
                    }
                    return;
                }
                
                PacketBuddy.ChatMsgSndRes chatRsp = response.getExtension(PacketBuddy.chatMsgSndRes);
                
                if (chatRsp == null)
                {
                    PacketBuddy.BuddyCommand command = PacketBuddy.BuddyCommand.SCMD_BUDDY_CHAT_MSG_SND_RSP;

                    Logger.info("subCmd = " + command + ", extension error");

                    if (callback != null)
                    {
                        callback.onFailure(-1002, "");
                    }
                    return;
                }
                
                // 结果为1表示发送成功
                if (chatRsp.getResult() == 1)
                {
                    // Only result 1 counts as success; here the callback runs before the message
                    // is saved, the reverse of the group path.
                    messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
                    messageVo.setServerMsgId(chatRsp.getServerMsgId());
                    
                    messageVo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
                    
                    if (callback != null)
                    {
                        callback.onSuccess(messageVo);
                    }
                    
                    // 通知消息发送的回调结果
                    ServiceLocator.getInstance().getLiveRepository().saveMessage(messageVo);
                    
                    ConversationVo conversation = new ConversationVo();
                    conversation.setCategory(messageVo.getCategory());
                    conversation.setSubjectDomain(messageVo.getSubjectDomain());
                    conversation.setSubjectId(messageVo.getSubjectId());
                    conversation.setUpdateTime(messageVo.getCreateTime());
                    conversation.setMessageVo(messageVo);
                    conversation.setLastServerMsgId((int)messageVo.getServerMsgId());
                    
                    ServiceLocator.getInstance().getOrderRepository().saveConversation(conversation);
                }
                else
                {
                    // Any other result marks the message failed in memory and in the store and
                    // passes the result code to onFailure.
                    messageVo.setSendStatus(MessageVo.SENDSTATUS.Err);
                    
                    // 通知消息已经发送失败
                    ServiceLocator.getInstance().getLiveRepository().updateSendStatus(messageVo.getSendStatus(), messageVo.getId());
                    
                    if (callback != null)
                    {
                        callback.onFailure(chatRsp.getResult(), "");
                    }
                }
            }
            
        };
        
        ConnectionManager.getInstance().getBuddyService().sendPacket(packet, call);
    }
    
    /**
     * Sends one analytics event with the text length and emotion count as string parameters.
     */
    private void reportSendStat(String eventName, int numText, int numEmoji)
    {
        BIReportBuilder.create()
                .initEvent(AppEnvironment.getInstance().getApplication(), eventName)
                .addParam("text", String.valueOf(numText))
                .addParam("emotion", String.valueOf(numEmoji))
                .sendEvent();
    }
    
    /**
     * 获取群组聊天的分页消息体
     * 
     * @param subjectId
     * @param item
     * @return
     */
    private List<MessageVo> fetchGroupHistoryPage(long subjectId, PacketTGroup.GroupHistoryRes.Item item)
    {
        // Builds group messages from one history item with the GroupChat category and no snapshot,
        // then adds its detail and extra data; a null item gives null.
        if (item == null)
            return null;
        
        List<MessageVo> items = MessageBuilder.buildMessages(null,
                item.getMsgType(),
                item.getFromId(),
                (int)subjectId,
                item.getContent(),
                MessageVo.CATEGORY.GroupChat.getValue(),
                item.getServerMsgId(),
                0);
        
        return MessageBuilder.buildDetails(items, item.getDetail(), item.getExtra());
    }
    
    /**
     * Buddy counterpart, using the Chat category and buildBuddyDetails with the item's detail
     * only.
     */
    private List<MessageVo> fetchBuddyHistoryPage(int subjectId, PacketBuddy.HistoryRes.Item item)
    {
        if (item == null)
            return null;
        
        List<MessageVo> items = MessageBuilder.buildMessages(null,
                item.getMsgType(),
                item.getFromId(),
                subjectId,
                item.getContent(),
                MessageVo.CATEGORY.Chat.getValue(),
                item.getServerMsgId(),
                0);
        
        return MessageBuilder.buildBuddyDetails(items, item.getDetail());
    }
    
    /**
     * 生成一个slip消息体
     * 
     * @param last
     * @param fromId
     * @param toId
     * @return
     */
    private MessageVo buildGapMessage(MessageVo last, long fromId, long toId)
    {
        // The new placeholder takes its category, domain and subject from last and uses last's
        // server id as its own: for last id 30, from 29 and to 20, the content is "29_20".
        return createSlipMessage(last.getCategory().getValue(),
                last.getSubjectDomain().getValue(),
                last.getSubjectId(),
                fromId,
                toId,
                last.getServerMsgId());
    }
    
    /**
     * 创建滑动消息体
     * 
     * @param category
     * @param subjectDomain
     * @param subjectId
     * @param fromId
     * @param toId
     * @param serverMsgId
     * @return
     */
    private MessageVo createSlipMessage(int category, int subjectDomain, long subjectId, long fromId, long toId,
            long serverMsgId)
    {
        // Placeholders are created already read and sent, with the to, from and subject domains
        // all set to the subject domain.
        MessageVo slipMessage = new MessageVo();
        slipMessage.setReadStatus(MessageVo.READSTATUS.Read);
        slipMessage.setSendStatus(MessageVo.SENDSTATUS.Succ);
        slipMessage.setToId(subjectId);
        slipMessage.setToDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
        slipMessage.setSubjectDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
        slipMessage.setCategory(MessageVo.CATEGORY.fromValue(category));
        slipMessage.setFromDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
        slipMessage.setSubjectId(subjectId);
        slipMessage.setContentType(11);
        slipMessage.setCreateTime(TimeFormatter.currentTime());
        slipMessage.setServerMsgId(serverMsgId);
        // The content string is the only place the range is kept; parseSlipInfo and buildSlipInfo
        // split it at the underscore into start and end.
        slipMessage.setContent(fromId + "_" + toId);
        // Placeholders get the SLIP_DOWN sub-serial and the current time as their creation time.
        slipMessage.setSubSn(MessageVo.SUBSN.SLIP_DOWN.getValue());
        
        return slipMessage;
    }
}
