/*
 * Message persistence behind a singleton. Most calls pass straight to the conversation store from
 * StoreProvider. queryMessages and countMessages instead open a DAO for the logged-in user.
 * Several write methods also mirror messages to the order repository, each in a fixed order around
 * the conversation-store write. fetchGroupMessage is the only network call: it requests one group
 * message by id and turns the first returned item into a MessageVo through MessageBuilder. All
 * inserts go through the private insertMessage except persistMessage, which makes the same call
 * directly.
 */
package app.core;

import android.app.Application;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageRepositoryImpl implements MessageRepository {
    private MessageRepositoryImpl() {
    }

    private static byte[] lock = new byte[0];
    private static volatile MessageRepository instance = null;

    /**
     * Double-checked locking. The volatile field lets the unlocked check see a fully built
     * instance, and the second check under the lock prevents a duplicate.
     */
    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MessageRepositoryImpl();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public List<MessageVo> getMessagesByCategory(int category) {
        // Callers pass the int from a MessageVo.CATEGORY constant's getValue(), as
        // fetchOneJoinMessages does.
        return StoreProvider.getConversationStore().getConversationMessages(category);
    }

    @Override
    public List<MessageVo> queryMessages(int conversationType, int chatDomain, long chatId, int category, int fromIndex, int fromId) {
        // The DAO is resolved on every call from the application context and the current user id
        // as a string. Results therefore follow whoever is logged in at call time.
        Application appCtx = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        MessageStore userDao = DaoFactory.create().getUserDao(appCtx, userId);
        return userDao.queryMessages(conversationType, chatDomain, chatId, category, fromIndex, fromId);
    }

    @Override
    public int countMessages(int conversationType, int chatDomain, long chatId) {
        Application appCtx = AppEnvironment.getInstance().getApplication();
        String userId = String.valueOf(AccountLoginManager.getInstance().getUserId());
        MessageStore userDao = DaoFactory.create().getUserDao(appCtx, userId);
        return userDao.countMessages(conversationType, chatDomain, chatId);
    }

    @Override
    public void clearMessages(int conversationType, int chatDomain, long chatId) {
        StoreProvider.getConversationStore().isConversationEmpty(conversationType, chatDomain, chatId);
    }

    @Override
    public void clearMessagesByCategory(int category) {
        StoreProvider.getConversationStore().clearConversation(category);
    }

    @Override
    public MessageVo saveMessage(MessageVo conv) {
        // Null input returns null without touching the store.
        if (conv == null) {
            return null;
        }
        boolean hasVo = false;
        // An id of -1 skips the lookup and goes straight to insert. A set id that the store does
        // not find is inserted as well.
        if (conv.getId() != -1) {
            MessageVo q = StoreProvider.getConversationStore().getMessage(conv.getId());
            if (q != null) {
                hasVo = true;
            }
        }
        if (hasVo) {
            // The update path returns the passed object. The insert path returns whatever the
            // store's insertMessage hands back.
            StoreProvider.getConversationStore().saveMessage(conv);
            return conv;
        } else {
            return insertMessage(conv);
        }
    }

    @Override
    public MessageVo getMessage(long msgId) {
        return StoreProvider.getConversationStore().getMessage(msgId);
    }

    @Override
    public MessageVo findMessage(int conversationType, int chatDomain, long chatId, int category, long messageId) {
        return StoreProvider.getConversationStore().getMessageBySeq(conversationType, chatDomain, chatId, category, messageId);
    }

    @Override
    public List<String> listMessageKeys(int conversationType, int chatDomain, long chatId, int category) {
        return StoreProvider.getConversationStore().getMessageContents(conversationType, chatDomain, chatId, category);
    }

    @Override
    public void deleteMessages(List<MessageVo> vos, MessageVo.READSTATUS status) {
        StoreProvider.getConversationStore().setReadStatus(vos, status);
    }

    @Override
    public int getMessageCount(int conversationType, int chatDomain, long chatId, long lastMsgId) {
        return StoreProvider.getConversationStore().markMessageDeleted(conversationType, chatDomain, chatId, lastMsgId);
    }

    @Override
    public void fetchOneJoinMessages(final DataCallback<List<MessageVo>> callback) {
        MessageVo.CATEGORY mode = MessageVo.CATEGORY.OneJoinToMyGroup;
        List<MessageVo> messages = getMessagesByCategory(mode.getValue());
        // callback must be non-null. It is invoked synchronously, on the calling thread, before
        // this method returns, and there is no failure path.
        callback.onSuccess(messages);
    }

    @Override
    public void updateMessageReadStatus(MessageVo message, MessageVo.READSTATUS status) {
        StoreProvider.getConversationStore().setMessageReadStatus(message, status);
    }

    @Override
    public List<MessageVo> fetchMessages(List<MessageVo> messages) {
        return StoreProvider.getConversationStore().insertMessages(messages);
    }

    @Override
    public void updateSendStatus(MessageVo.SENDSTATUS sendStatus, int id) {
        StoreProvider.getConversationStore().updateSendStatus(sendStatus, id);
    }

    @Override
    public void updateReadStatusByKey(int conversationType, int chatDomain, long chatId, MessageVo.READSTATUS status) {
        StoreProvider.getConversationStore().updateReadStatus(conversationType, chatDomain, chatId, status);
    }

    @Override
    public long getLatestMessageId(int conversationType, int chatDomain, long chatId) {
        return StoreProvider.getConversationStore().getMaxSeq(conversationType, chatDomain, chatId);
    }

    @Override
    public void updateMessageStatus(int conversationType, int chatDomain, long chatId, int category) {
        StoreProvider.getConversationStore().updateMessageStatus(conversationType, chatDomain, chatId, category);
    }

    @Override
    public boolean hasMessages(int conversationType, int chatDomain, List<Long> chatIds) {
        return StoreProvider.getConversationStore().removeMessages(conversationType, chatDomain, chatIds);
    }

    @Override
    public List<MessageVo> loadMessageDetails(List<MessageVo> messages) {
        return StoreProvider.getConversationStore().saveMessages(messages);
    }

    @Override
    public void cacheMessages(List<MessageVo> vos) {
        // The order repository receives the list first, then fetchMessages inserts it into the
        // conversation store. refreshMessages runs the same two steps in the same order.
        ServiceLocator.getInstance().getOrderRepository().saveMessages(vos);
        fetchMessages(vos);
    }

    @Override
    public void refreshMessages(List<MessageVo> vos) {
        ServiceLocator.getInstance().getOrderRepository().saveMessages(vos);
        fetchMessages(vos);
    }

    @Override
    public MessageVo saveOrUpdateMessage(MessageVo conv) {
        if (conv == null) {
            return null;
        }
        // Looks for an existing row using fields of conv itself, so a repeated save of the same
        // message finds the earlier row.
        MessageVo q = findMessage(conv.getCategory().getValue(), conv.getSubjectDomain().getValue(), conv.getSubjectId(), conv.getFromDomain().getValue(), conv.getFromId());
        if (q == null) {
            // The insert's return value is not used, and the method returns conv in both branches.
            insertMessage(conv);
        } else {
            // Copying the stored id into conv makes saveMessage overwrite that row instead of
            // creating a duplicate.
            conv.setId(q.getId());
            StoreProvider.getConversationStore().saveMessage(conv);
        }
        // 同时同步订单那块
        ServiceLocator.getInstance().getOrderRepository().saveMessage(conv);
        return conv;
    }

    @Override
    public MessageVo addMessage(MessageVo message) {
        // 同时同步订单那块
        ServiceLocator.getInstance().getOrderRepository().saveMessage(message);
        return insertMessage(message);
    }

    @Override
    public MessageVo storeMessage(MessageVo message) {
        return insertMessage(message);
    }

    @Override
    public MessageVo recordMessage(MessageVo message) {
        // 同时同步订单那块
        ServiceLocator.getInstance().getOrderRepository().saveMessage(message);
        return insertMessage(message);
    }

    @Override
    public MessageVo persistMessage(MessageVo message) {
        return StoreProvider.getConversationStore().insertMessage(message);
    }

    @Override
    public Map<Integer, MessageVo> getMessagesMap(int conversationType, int chatDomain, List<Integer> messageIds) {
        return StoreProvider.getConversationStore().getMessagesByIds(conversationType, chatDomain, messageIds);
    }

    @Override
    public boolean deleteMessages(List<MessageVo> vos) {
        return StoreProvider.getConversationStore().deleteMessages(vos);
    }

    @Override
    public boolean deleteMessage(MessageVo msg) {
        return StoreProvider.getConversationStore().deleteMessage(msg);
    }

    @Override
    public void clearAllMessages() {
        StoreProvider.getConversationStore().clearAll();
    }

    @Override
    public void resetMessages() {
        StoreProvider.getConversationStore().resetCache();
    }

    @Override
    public void updateMessage(MessageVo message, boolean isHideMessage) {
        StoreProvider.getConversationStore().markMessage(message, isHideMessage);
    }

    @Override
    public List<ConversationVo> loadConversations(List<ConversationVo> vos) {
        return StoreProvider.getConversationStore().loadConversationInfo(vos);
    }

    @Override
    public Map<String, Long> getUnreadCounts(List<Integer> categories) {
        return StoreProvider.getConversationStore().getConversationIds(categories);
    }

    private MessageVo insertMessage(MessageVo conv) {
        return StoreProvider.getConversationStore().insertMessage(conv);
    }

    @Override
    public void fetchGroupMessage(Integer messageId, final DataCallback<MessageVo> callback) {
        // Turns the group message-list response into at most one MessageVo for the caller.
        ErrorResultCallback callback1 = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The cast throws ClassCastException if the response is of another type.
                handleGroupMessageResponse((PacketBase.ResponsePacket) obj);
            }

            public void handleGroupMessageResponse(PacketBase.ResponsePacket obj) {
                final PacketTGroup.MessageListResponse body = obj.getExtension(PacketTGroup.messageListResponse);
                // A missing body or a zero count reports -400 with an empty message.
                if (body == null || body.getCount() == 0) {
                    if (callback != null) {
                        callback.onFailure(-400, "");
                    }
                    return;
                }

                List<PacketTGroup.MessageListResponse.Item> messagesLst = body.getItemsList();
                if (messagesLst != null && messagesLst.size() > 0) {
                    // Only the first item is read, matching the single id placed in the request.
                    PacketTGroup.MessageListResponse.Item item = messagesLst.get(0);
                    // A null callback, an empty item list, or a null message info skips building
                    // the message. In the last two cases neither onSuccess nor onFailure is
                    // called.
                    if (callback != null && item.getMessageInfo() != null) {
                        final List<MessageVo> retMsgs = buildGroupMessages(item.getGroupId(), item.getMessageInfo());

                        // If expansion yields null or an empty list, the callback is likewise not
                        // invoked.
                        if (retMsgs != null && retMsgs.size() > 0) {
                            MessageVo retMsg = retMsgs.get(0);
                            callback.onSuccess(retMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errMsg);
                }
            }
        };

        // messageId must be non-null because it is unboxed below. It serves both as the only
        // requested id and as the wrapper id of the sent packet.
        List<Integer> lst = new ArrayList<Integer>();
        lst.add(messageId);
        PacketTGroup.MessageListRequest.Builder builder = PacketTGroup.MessageListRequest.newBuilder();
        builder.addAllMessageIds(lst);
        PacketTGroup.MessageListRequest packet = builder.build();
        PacketBase.IdPacket sendPacket = PacketBuilders.wrapWithId(messageId.intValue(), PacketTGroup.SUB_CMD_MESSAGE_LIST, packet);
        // The request goes through the payment API, and the reply arrives asynchronously in
        // callback1.
        ApiFactory.getInstance().getPaymentApi().request(sendPacket, callback1);
    }


    private List<MessageVo> buildGroupMessages(int groupId, PacketTGroup.MessageListResponse.Item.MessageInfo user) {
        if (user == null) return null;
        // Builds a base message in the GroupChat category from the info's message id, sender,
        // content and send time, plus the group id taken from the enclosing item.
        MessageVo msg = MessageBuilder.newMessage(null, user.getMessageId(), user.getSenderId(), groupId, user.getContent(), MessageVo.CATEGORY.GroupChat.getValue(), user.getSendTime(), 0);
        // The list returned by expandMessage comes from the base message, the rich text and the
        // attachment. fetchGroupMessage uses only its first element.
        return MessageBuilder.expandMessage(msg, user.getRichText(), user.getAttachment());
    }
}
