package app.core;

import com.quavivik.ralnotor.business.logic.object.StudyItemInfo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.List;

/**
 * The stored conversations of the logged-in user as the services write them (ServiceLocator's
 * getOrderRepository): saved from lists and from the messages that arrive, read back by their
 * category, subject id and subject domain, marked read and deleted.
 */
public interface ConversationStore {

    ConversationVo findConversation(int category, long subjectId, int subjectDomain);

    /** Every conversation held now (the cache's list, which may be null). */
    void loadAllConversations(ResultCallback<List<ConversationVo>> resultCallback);

    List<ConversationVo> findConversations(int category, int subjectDomain);

    /** The stored conversations of the given studies, with the message indexes the studies report. */
    List<ConversationVo> findConversations(List<StudyItemInfo> studies);

    void insertConversation(ConversationVo conversation);

    /** Saves the conversation over the stored one with the same key, or adds it. */
    void saveConversation(ConversationVo conversation);

    /** Saves each conversation over the stored one with the same key, or adds it. */
    void saveConversations(List<ConversationVo> conversations);

    /** As saveConversations, each conversation stored with the given status. */
    void saveConversations(List<ConversationVo> conversations, int conversationStatus);

    void updateConversation(ConversationVo conversation);

    /** Writes the stored conversation again, so that its readers see it changed. */
    void updateConversation(int category, int subjectDomain, long subjectId);

    void updateConversations(List<ConversationVo> conversations);

    /** The conversation of each message saved with the message as its last one. */
    void saveMessage(MessageVo message);

    void saveMessages(List<MessageVo> messages);

    void markConversationRead(int category, int subjectDomain, long subjectId);

    /** Stores the conversation's status (1 while its chat was opened). */
    void markReadPosition(int subjectId, int category, int subjectDomain, int status);

    void deleteConversation(int category, int subjectDomain, long subjectId);

    void deleteConversations(int category, int subjectDomain, List<Long> subjectIds);

    void clearConversations(int category, int subjectDomain);

    /** Takes every stored conversation off the top of the list. */
    void clear();
}
