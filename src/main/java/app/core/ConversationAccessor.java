package app.core;

import com.quavivik.ralnotor.model.business.ConversationVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations of the logged-in user as the conversation store holds them, by their
 * conversation key (ConversationVo.getConversationKey); they live only in the store, so a refresh
 * reads it again.
 */
public class ConversationAccessor extends CacheAccessor<ConversationVo> {

    @Override
    public ConversationVo getItem(long conversationKey) {
        return getItemMap().get(conversationKey);
    }

    @Override
    public List<ConversationVo> getItemList() {
        List<ConversationVo> conversations = VoConverter.toConversationVoList(StoreProvider.getGroupStore().getAllConversations());
        return conversations != null ? conversations : new ArrayList<ConversationVo>();
    }

    @Override
    public Map<Long, ConversationVo> getItemMap() {
        Map<Long, ConversationVo> map = new HashMap<>();
        for (ConversationVo conversation : getItemList()) {
            map.put(ConversationVo.getConversationKey(conversation.getCategory().getValue(),
                    conversation.getSubjectDomain().getValue(), conversation.getSubjectId()), conversation);
        }
        return map;
    }

    @Override
    public void refreshItem(long conversationKey, ResultCallback<ConversationVo> callback) {
        callback.onSuccess(getItem(conversationKey));
    }
}
