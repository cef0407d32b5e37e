/*
 * Handles the page's request to enter a one-to-one chat. When the account is logged in, it opens a
 * chat with the given user through the registered LessonNavigator; otherwise it starts the login
 * flow instead. For any EnterChatVo the page gets a success reply in both cases.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterChatVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class ChatEnterProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        if(jsModel instanceof EnterChatVo) {
            // When the user is not logged in, this call only starts login and does not open the
            // chat.
            if(!AccountLoginManager.getInstance().isLoggedIn()) {
                AccountLoginManager.getInstance().login(context, false, null);
            } else {
                openChat(context, (EnterChatVo) jsModel);
            }
            JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                    .addStatus(0).addMessage("success").build());
        }
    }

    private void openChat(Context context, EnterChatVo data) {
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            // The chat is opened by user id with the User domain and Chat category values; if no
            // LessonNavigator is registered nothing opens, though the reply is still sent.
            lessonNavigator.openChatWithPosition(context, data.getUserId(),
                    MessageVo.DOMAIN.User.getValue(), MessageVo.CATEGORY.Chat.getValue());
        }
    }
}
