/*
 * Declares storage of MessageVo records, mostly addressed by an int conversation id, an int i and
 * long sequence bounds. It also covers clearing conversations, read and send status updates,
 * recalls, duplicate checks and unread counts.
 */
package app.core;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;

import java.util.List;
import java.util.Map;

// 消息数据存储接口
public interface MessageStore {
    int countMessages(int conversationId, int i, long startSeq);
    int markMessageDeleted(int conversationId, int i, long startSeq, long endSeq);
    MessageVo getMessage(long messageId);
    /**
     * Unlike countMessages, i comes before conversationId here, with limit between them. All three
     * are int, so swapped arguments still compile.
     */
    List<MessageVo> getSubMessages(int i, int limit, int conversationId, long startSeq, long endSeq);
    /**
     * The groupIds go in as Long, but the result map is keyed by String.
     */
    Map<String, Long> getLastMessageIds(List<Long> groupIds, int conversationId, int convType);
    void clearAllOfConversation(int conversationId);
    /**
     * i again comes before conversationId, as it also does in updateMessage and getMaxSeq.
     */
    void updateMessageStatus(int i, int conversationId, long messageId, int status);
    void applyRecalls(List<RecallInfo> recallInfos);
    boolean updateMessage(int i, int conversationId, long messageId, long updateTime, int flag, MessageVo vo);
    long getMaxSeq(int i, int conversationId, long startSeq);
    List<String> getMessageContents(int conversationId, int i, long endSeq, int limit);
    List<MessageVo> saveMessages(List<MessageVo> messages);
    void clearAll();
    void markMessage(MessageVo vo, boolean markAsRead);
    boolean hasConversation(int conversationId, int i);
    /**
     * It takes a long user id, while isConversationEmpty takes an int one.
     */
    boolean hasMessage(long userId, int type, int convId, long seqId, int flag);
    boolean saveMessage(MessageVo vo);
    long getMinSeq(int conversationId, int i, long startSeq, int type);
    MessageVo getLatestMessage(int conversationId, int i, long startSeq);
    MessageVo findMessage(int conversationId, int i, long startSeq, long endSeq, int type);
    MessageVo insertMessage(MessageVo vo);
    List<MessageVo> getConversationMessages(int conversationId);
    /**
     * Takes chatType first and an int userId; the message id and timestamp are long.
     */
    List<MessageVo> queryMessages(int chatType, int userId, long lastMsgId, int msgType, long timestamp, int limit);
    List<MessageVo> insertMessages(List<MessageVo> messages);
    void setReadStatus(List<MessageVo> messages, MessageVo.READSTATUS readStatus);
    boolean removeMessages(int conversationId, int i, List<Long> messageIds);
    int getUnreadCount();
    long getFirstSeq(int conversationId, int i, long startSeq, int type);
    List<MessageVo> getUnreadMessages(int conversationId, int groupId, int conversationType, long timestamp);
    Map<Long, Integer> getMessageTimes(int conversationId, int conversationType, long startSeq);
    /**
     * Takes Integer message ids and returns a map keyed by Integer, while getMessage and
     * removeMessages use long ids.
     */
    Map<Integer, MessageVo> getMessagesByIds(int conversationId, int conversationType, List<Integer> messageIds);
    void updateReadStatus(int conversationId, int conversationType, long messageId, MessageVo.READSTATUS readStatus);
    /**
     * The old status is a SENDSTATUS value, but the new status is a plain int.
     */
    void updateSendStatus(MessageVo.SENDSTATUS oldStatus, int newStatus);
    void setMessageReadStatus(MessageVo vo, MessageVo.READSTATUS status);
    boolean deleteMessage(MessageVo vo);
    boolean deleteMessages(List<MessageVo> vo);
    long getSeqCursor(int conversationId, int i, long startSeq, int type);
    MessageVo getMessageBySeq(int conversationId, int i, long startSeq, int type, long endSeq);
    /**
     * msgType is a long here, while the other type parameters in this interface are int.
     */
    List<MessageVo> searchMessages(int conversationId, int userId, int i, long beforeMsgId, int conversationType, long msgType, int limit);
    void resetCache();
    void replaceMessages(List<MessageVo> messages);
    boolean clearConversation(int conversationId);
    /**
     * Takes an int user id and a long message id.
     */
    boolean isConversationEmpty(int currentUserId, int conversationId, long messageId);
    boolean isDuplicate(int msgType, long timestamp, long seqId, int hashCode, String content, int convId);
    Map<String, Long> getConversationIds(List<Integer> conversationIds);
    List<ConversationVo> loadConversationInfo(List<ConversationVo> conversations);
}
