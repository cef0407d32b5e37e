/*
 * Lazily created singleton that serves conversations from two places. The ConversationService
 * reads go to an in-memory CacheAccessor. The ConversationStore reads and writes go to the group
 * store from StoreProvider, with VoConverter translating between ConversationVo and store models.
 * The two findConversation overloads differ only in argument order: category, domain, id reads the
 * cache, while category, id, domain reads the store. Single-item writes wrap their argument in a
 * one-element list and run the batch path, and saveMessages turns each message into a partial
 * conversation before saving.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.StudyItemInfo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationManager implements ConversationService, ConversationStore {

    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Volatile so threads that skip the lock in getInstance see a fully constructed manager.
     */
    private static volatile ConversationManager instance = null;
    /**
     * Cache behind the ConversationService reads; its keys come from
     * ConversationVo.getConversationKey.
     */
    private CacheAccessor<ConversationVo> conversationCache = new ConversationAccessor();

    private ConversationManager() {
    }

    /**
     * Double-checked locking: the outer test avoids locking once the instance exists, and the
     * inner one stops two threads that both saw null from making two instances.
     */
    public static ConversationManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConversationManager();
                }

                return instance;
            }
        } else {
            return instance;
        }
    }

    @Override
    public void loadConversation(int category, int subjectDomain, long subjectId, ResultCallback<ConversationVo> callback) {
        // Builds the cache key from the category, domain and subject id triple, and hands the
        // callback to the cache's fetchItem unchanged.
        long conversationId = ConversationVo.getConversationKey(category, subjectDomain, subjectId);
        conversationCache.fetchItem(conversationId, callback);
    }

    @Override
    public ConversationVo findConversation(final int category, final int subjectDomain, final long subjectId) {
        long conversationId = ConversationVo.getConversationKey(category, subjectDomain, subjectId);
        return conversationCache.getItem(conversationId);
    }

    @Override
    public void loadAllConversations(ResultCallback<List<ConversationVo>> resultCallback) {
        // Hands over the cache's list as returned, with no filtering; it may be null.
        resultCallback.onSuccess(conversationCache.getItemList());
    }

    @Override
    public void loadConversationsByCategory(final int category, final int subjectDomain, ResultCallback<List<ConversationVo>> resultCallback) {
        List<ConversationVo> allConversations = conversationCache.getItemList();

        // A null cache list goes to the callback as null, and the second test then fails, so the
        // callback runs exactly once either way.
        if (allConversations == null) {
            resultCallback.onSuccess(allConversations);
        }

        if (allConversations != null) {
            List<ConversationVo> resultList = new ArrayList<ConversationVo>();
            for (ConversationVo conversation : allConversations) {
                // Matches on the enum values of both category and subject domain. The result keeps
                // cache order and is empty, not null, when nothing matches.
                if (category == conversation.getCategory().getValue() && subjectDomain == conversation.getSubjectDomain().getValue()) {
                    resultList.add(conversation);
                }
            }
            resultCallback.onSuccess(resultList);
        }
    }

    @Override
    public ConversationVo findConversation(int category, long subjectId, int subjectDomain) {
        // Reads the store, not the cache; subjectId comes second in this overload.
        return VoConverter.toConversationVo(StoreProvider.getGroupStore().getConversation(category, subjectId, subjectDomain));
    }

    @Override
    public List<ConversationVo> findConversations(int category, int subjectDomain) {
        return VoConverter.toConversationVoList(StoreProvider.getGroupStore().getConversationsByType(category, subjectDomain));
    }

    @Override
    public List<ConversationVo> findConversations(List<StudyItemInfo> studies) {
        List<ConversationVo> conversations = new ArrayList<ConversationVo>();
        for (StudyItemInfo study : studies) {
            // Study conversations are looked up by the study id widened to long, and studies with
            // no stored conversation are left out. Found ones take the study's last and read
            // indexes, which are returned but not saved back.
            ConversationVo conversation = findConversation(MessageVo.CATEGORY.Study.getValue(), (long) study.getId(), MessageVo.DOMAIN.Study.getValue());
            if (conversation != null) {
                conversation.setLastMsgIdIndex(study.getLastMsgIdIndex());
                conversation.setReadMsgIdIndex(study.getReadMsgIdIndex());
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    @Override
    public void insertConversation(ConversationVo conversation) {
        StoreProvider.getGroupStore().insertConversation(VoConverter.toConversationModel(conversation));
    }

    @Override
    public void saveConversation(ConversationVo conversation) {
        // Wraps the one conversation so it takes the batch path below.
        saveConversations(Collections.singletonList(conversation));
    }

    @Override
    public void saveConversations(List<ConversationVo> conversations) {
        // The store's removeConversations merges each model into the stored row with its key, or
        // inserts it.
        StoreProvider.getGroupStore().removeConversations(VoConverter.toConversationModelList(conversations));
    }

    @Override
    public void saveConversations(List<ConversationVo> conversations, int conversationStatus) {
        // A null list is ignored. Otherwise the status is written into each given object before
        // saving, so the caller's objects change too.
        if (conversations == null) {
            return;
        }
        for (ConversationVo conversation : conversations) {
            conversation.setConversationStatus(conversationStatus);
        }
        saveConversations(conversations);
    }

    @Override
    public void updateConversation(ConversationVo conversation) {
        // Wraps the single item into the batch update.
        updateConversations(Collections.singletonList(conversation));
    }

    @Override
    public void updateConversation(int category, int subjectDomain, long subjectId) {
        // Reads the stored row and writes it back through updateConversations; nothing happens
        // when the store has no such conversation.
        ConversationVo conversation = findConversation(category, subjectId, subjectDomain);
        if (conversation != null) {
            updateConversation(conversation);
        }
    }

    @Override
    public void updateConversations(List<ConversationVo> conversations) {
        StoreProvider.getGroupStore().updateConversations(VoConverter.toConversationModelList(conversations));
    }

    @Override
    public void saveMessage(MessageVo message) {
        // A null message is skipped, just as saveMessages ignores a null list.
        if (message != null) {
            saveMessages(Collections.singletonList(message));
        }
    }

    @Override
    public void saveMessages(List<MessageVo> messages) {
        if (messages == null) {
            return;
        }
        // The store keeps the larger of the stored and the given indexes and times, so the last
        // message of each conversation wins whatever the order of the list.
        List<ConversationVo> conversations = new ArrayList<ConversationVo>();
        for (MessageVo message : messages) {
            // Builds a partial conversation holding only the key fields, the time, the indexes,
            // the message and the at-message type. Math.max turns any negative value from
            // removeAtMessage into 0.
            ConversationVo conversation = new ConversationVo();
            conversation.setCategory(message.getCategory());
            conversation.setSubjectDomain(message.getSubjectDomain());
            conversation.setSubjectId(message.getSubjectId());
            // The message's create time becomes the conversation's update time.
            conversation.setUpdateTime(message.getCreateTime());
            conversation.setLastLocalIdIndex(message.getId());
            // The long server id is narrowed to int, so only its low 32 bits are kept.
            conversation.setLastServerMsgId((int) message.getServerMsgId());
            conversation.setMessageVo(message);
            // the mention that the group notice marked for this message (1 me, 3 all), none when unmarked
            conversation.setAtMsgType(Math.max(0, AppDataCache.getInstance().removeAtMessage(message.getCategory().getValue(),
                    message.getSubjectDomain().getValue(), message.getSubjectId(), message.getServerMsgId())));
            conversations.add(conversation);
        }
        saveConversations(conversations);
    }

    @Override
    public void markConversationRead(int category, int subjectDomain, long subjectId) {
        // Sets the unread count to 0 and moves the read index up to the last index, e.g. last 42
        // and read 37 become read 42 with 0 unread. A conversation not in the store is left alone.
        ConversationVo conversation = findConversation(category, subjectId, subjectDomain);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            conversation.setReadMsgIdIndex(conversation.getLastMsgIdIndex());
            StoreProvider.getGroupStore().saveConversation(VoConverter.toConversationModel(conversation));
        }
    }

    @Override
    public void markReadPosition(int subjectId, int category, int subjectDomain, int status) {
        // Passes the arguments to the store in this order; the subject id is int here, unlike the
        // long ids elsewhere.
        StoreProvider.getGroupStore().updateUnreadCount(subjectId, category, subjectDomain, status);
    }

    @Override
    public void deleteConversation(int category, int subjectDomain, long subjectId) {
        deleteConversations(category, subjectDomain, Collections.singletonList(subjectId));
    }

    @Override
    public void deleteConversations(int category, int subjectDomain, List<Long> subjectIds) {
        // Deletes in one store call, with every subject id under the one category and domain.
        StoreProvider.getGroupStore().deleteConversationsByIds(category, subjectDomain, subjectIds);
    }

    @Override
    public void clearConversations(int category, int subjectDomain) {
        // Collects the subject ids of every stored conversation of this category and domain and
        // deletes them in one call. A null or empty result returns early, so no delete runs.
        List<ConversationVo> conversations = findConversations(category, subjectDomain);
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        List<Long> subjectIds = new ArrayList<Long>();
        for (ConversationVo conversation : conversations) {
            subjectIds.add(conversation.getSubjectId());
        }
        deleteConversations(category, subjectDomain, subjectIds);
    }

    @Override
    public void clear() {
        // Empties the conversations in the group store; the in-memory conversationCache is not
        // touched here.
        StoreProvider.getGroupStore().clearConversations();
    }
}
