package app.core;

import com.quavivik.ralnotor.model.business.ConversationVo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager implements ConversationService {

    private static byte[] LOCK = new byte[0];

    private static ConversationService instance = null;
    private CacheAccessor<ConversationVo> conversationCache = new ConversationAccessor();

    private ConversationManager() {
    }

    public static ConversationService getInstance() {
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
        // Built the same way as in getConversation, so both reach the same cache entry.
        long conversationId = ConversationVo.getConversationKey(category, subjectDomain, subjectId);
        conversationCache.fetchItem(conversationId, callback);
    }

    @Override
    public ConversationVo getConversation(final int category, final int subjectDomain, final long subjectId) {
        long conversationId = ConversationVo.getConversationKey(category, subjectDomain, subjectId);
        return conversationCache.getItem(conversationId);
    }

    @Override
    public void loadAllConversations(ResultCallback<List<ConversationVo>> resultCallback) {
        // The cache list is passed on as is and may be null.
        resultCallback.onSuccess(conversationCache.getItemList());
    }

    @Override
    public void loadConversationsByCategory(final int category, final int subjectDomain, ResultCallback<List<ConversationVo>> resultCallback) {
        List<ConversationVo> allConversations = conversationCache.getItemList();

        // A null cache list is reported as null, not as an empty list.
        if (allConversations == null) {
            resultCallback.onSuccess(allConversations);
        }

        if (allConversations != null) {
            // Empty when nothing matches; both category and subject domain values must equal the
            // arguments.
            List<ConversationVo> resultList = new ArrayList<ConversationVo>();
            for (ConversationVo conversation : allConversations) {
                if (category == conversation.getCategory().getValue() && subjectDomain == conversation.getSubjectDomain().getValue()) {
                    resultList.add(conversation);
                }
            }
            resultCallback.onSuccess(resultList);
        }
    }
}
