/*
 * Handles the page's request to open an assignment: the id from the request's value object is
 * turned into a String and handed to the ArticleEditRouter looked up in ServiceRegistry, after
 * which the page is told the call succeeded.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterAssignmentVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @desc : 进入作业页 processor
 */
public class EnterAssignmentProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String cmdName, JSCallback callback) {

        // Data of any other type gets neither navigation nor a reply, so the page's callback is
        // never called.
        if (data instanceof EnterAssignmentVo) {
            EnterAssignmentVo assignmentVo = (EnterAssignmentVo) data;

            ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
            // If no router is registered the navigation is skipped, but success is still reported
            // below.
            if (router != null) {
                router.openAssignment(context, String.valueOf(assignmentVo.getAssignmentId()));
            }

            JSEvent.callJSMethod(callback, cmdName, JSONUtil.getInstance().addStatus(0)
                    .addMessage("success").build());
        }
    }
}
