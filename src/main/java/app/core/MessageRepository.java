package app.core;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import java.util.List;
import java.util.Map;

public interface MessageRepository {

    List<MessageVo> getMessagesByCategory(int category);

    List<MessageVo> queryMessages(int conversationType, int chatDomain, long chatId, int category, int fromIndex, int fromId);

    int countMessages(int conversationType, int chatDomain, long chatId);

    void clearMessages(int conversationType, int chatDomain, long chatId);

    void clearMessagesByCategory(int category);

    MessageVo saveMessage(MessageVo conv);

    MessageVo getMessage(long msgId);

    MessageVo findMessage(int conversationType, int chatDomain, long chatId, int category, long messageId);

    List<String> listMessageKeys(int conversationType, int chatDomain, long chatId, int category);

    void deleteMessages(List<MessageVo> vos, MessageVo.READSTATUS status);

    int getMessageCount(int conversationType, int chatDomain, long chatId, long lastMsgId);

    void fetchOneJoinMessages(DataCallback<List<MessageVo>> callback);

    void updateMessageReadStatus(MessageVo message, MessageVo.READSTATUS status);

    List<MessageVo> fetchMessages(List<MessageVo> messages);

    void updateSendStatus(MessageVo.SENDSTATUS sendStatus, int id);

    void updateReadStatusByKey(int conversationType, int chatDomain, long chatId, MessageVo.READSTATUS status);

    long getLatestMessageId(int conversationType, int chatDomain, long chatId);

    void updateMessageStatus(int conversationType, int chatDomain, long chatId, int category);

    boolean hasMessages(int conversationType, int chatDomain, List<Long> chatIds);

    List<MessageVo> loadMessageDetails(List<MessageVo> messages);

    void cacheMessages(List<MessageVo> vos);

    void refreshMessages(List<MessageVo> vos);

    MessageVo saveOrUpdateMessage(MessageVo conv);

    MessageVo addMessage(MessageVo message);

    MessageVo storeMessage(MessageVo message);

    MessageVo recordMessage(MessageVo message);

    MessageVo persistMessage(MessageVo message);

    Map<Integer, MessageVo> getMessagesMap(int conversationType, int chatDomain, List<Integer> messageIds);

    boolean deleteMessages(List<MessageVo> vos);

    boolean deleteMessage(MessageVo msg);

    void clearAllMessages();

    void resetMessages();

    void updateMessage(MessageVo message, boolean isHideMessage);

    List<ConversationVo> loadConversations(List<ConversationVo> vos);

    Map<String, Long> getUnreadCounts(List<Integer> categories);

    void fetchGroupMessage(Integer messageId, DataCallback<MessageVo> callback);

}
