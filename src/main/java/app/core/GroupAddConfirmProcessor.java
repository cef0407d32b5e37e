/*
 * Turns the page's group-add-confirm request into opening the chat for that group id through the
 * registered LessonNavigator, then tells the page it succeeded. The model is checked by type
 * first, so a null model never reaches the cast.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterGroupAddConfirmVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class GroupAddConfirmProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        // Opens the confirmation that applies to join the page's group; other model types get no reply.
        if(jsModel instanceof EnterGroupAddConfirmVo) {
            EnterGroupAddConfirmVo data = (EnterGroupAddConfirmVo) jsModel;
            if(data != null) {
                LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (lessonNavigator != null) {
                    // The group id goes through Long.valueOf before it is passed to openChat.
                    lessonNavigator.openChat(context, Long.valueOf(data.getGroupId()));
                }
            }
            // The success reply is sent even when no LessonNavigator is registered and nothing
            // opened.
            JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                    .addStatus(0).addMessage("success").build());
        }
    }
}
