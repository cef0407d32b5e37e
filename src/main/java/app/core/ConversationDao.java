/*
 * Declares the conversation cache contract: saving, merging and removing lists of
 * ConversationModel, single lookups and existence checks, unread-count and mute updates, and
 * queries by id or type. Conversation ids appear as long values in getConversationMap,
 * getConversationIds and getIdsByKeys, while several update methods take int flow and index
 * arguments whose meaning lies with the implementation.
 */
package app.core;

import com.quavivik.ralnotor.model.ConversationModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话缓存接口类
 */
public interface ConversationDao {
    void saveConversations(List<ConversationModel> conversations, int book);

    List<ConversationModel> updateConversations(List<ConversationModel> conversations);

    void updateUnreadCount(int talkFlow, int messageFlow, int flowCommand, int businessTime);

    ConversationModel getConversation(int messageFlow, long packetId, int unreadCount);

    Map<Long, ConversationModel> getConversationMap();

    ConversationModel insertConversation(ConversationModel newConversation);

    boolean saveConversation(ConversationModel newConversation);

    boolean hasConversation(int newPackInfo, int mCurrentIndex);

    List<ConversationModel> removeConversations(List<ConversationModel> conversations);

    List<ConversationModel> getAllConversations();

    Set<Long> getConversationIds();

    void clearConversations();

    boolean isConversationExists(int mFilter, long talkId, int businessCode);

    /**
     * This method and getIdsByKeys take varargs, so a call with no arguments passes an empty
     * array, not null.
     */
    List<ConversationModel> getConversationsByIds(String... fromTypeList);

    boolean deleteConversationsByIds(int accountId, int type, List<Long> talkIdList);

    List<Long> getIdsByKeys(String... msgIds);

    void setMuteState(int talkFlow, long muteFlag, int lastMsgIndex, int unreadCount);

    int getUnreadCount(int conversationType, long conversationId, int flag);

    List<ConversationModel> getConversationsByType(int category, int subjectDomain);
}
