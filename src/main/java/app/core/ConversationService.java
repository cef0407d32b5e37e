/*
 * Declares the cache-backed conversation reads: one conversation by category, subject domain and
 * subject id, by callback or directly, and list loads, either all or filtered by category and
 * domain.
 */
package app.core;

import com.quavivik.ralnotor.model.business.ConversationVo;

import java.util.List;

public interface ConversationService {

    void loadConversation(final int category, final int subjectDomain, final long subjectId, ResultCallback<ConversationVo> callback);

    ConversationVo findConversation(final int category, final int subjectDomain, final long subjectId);

    void loadAllConversations(ResultCallback<List<ConversationVo>> resultCallback);

    void loadConversationsByCategory(final int category, final int subjectDomain, ResultCallback<List<ConversationVo>> resultCallback);

}
