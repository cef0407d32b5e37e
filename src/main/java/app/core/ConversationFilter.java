/*
 * Decides whether a conversation counts as read by comparing its last server message id with an id
 * stored per user in UserPreferences. It also sends every conversation whose status is not 2 to
 * the order repository in one update.
 */
package app.core;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.ArrayList;
import java.util.List;

public class ConversationFilter {

    /**
     * Returns false for a null conversation, for the OneInviteMeToOtherGroup category, and when
     * the stored id is -1. Otherwise it compares ids: with a stored 40, a last server id of 38 or
     * 40 counts as read and 41 does not.
     */
    public static boolean isRead(ConversationVo vo) {
        if(vo == null){
            return false;
        }
        DebugLog.logMessage("sss");
        if (vo.getCategory() == MessageVo.CATEGORY.OneInviteMeToOtherGroup) {
            return false;
        }
        // The stored id is looked up by the logged-in user id, the category value, the subject id
        // and the subject domain value.
        long lastMsgId = UserPreferences.getInstance().getConversationLastMsgId(AccountLoginManager.getInstance().getUserId(),  vo.getCategory()
                .getValue(), vo.getSubjectId(), vo.getSubjectDomain().getValue());
        if (lastMsgId == -1) {
            return false;
        }
        return vo.getLastServerMsgId() <= lastMsgId;
    }
    
    public static void markUnreadConversations(List<ConversationVo> conversations){
        if(conversations == null){
            return;
        }
        List<ConversationVo> unreadConvs = new ArrayList<ConversationVo>();
        for(ConversationVo conv : conversations){
            // The repository is called once with all collected conversations, and not at all when
            // none qualify.
            if(conv.getConversationStatus() != 2){
                unreadConvs.add(conv);
            }
        }
        if(unreadConvs.size() > 0 ){
            ServiceLocator.getInstance().getOrderRepository().updateConversations(unreadConvs);
        }
    }

}
