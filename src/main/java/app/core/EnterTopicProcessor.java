/*
 * Handles the page's request to open a topic by setting the router's source to "space" and opening
 * the post detail for the topic id, then replying with success. It follows the same registry
 * lookup, type check and reply steps as the assignment processor.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterTopicVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @desc : 进入话题页 processor
 */
public class EnterTopicProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String cmdName, JSCallback callback) {

        // Only EnterTopicVo data is acted on; anything else returns without calling back.
        if (data instanceof EnterTopicVo) {
            EnterTopicVo topicVo = (EnterTopicVo) data;

            ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
            if (router != null) {
                // setSource is called before openPostDetail; keep that order if the router reads
                // the source while opening.
                router.setSource("space");
                // The topic is a post of the space; its id is passed as a String, with no position.
                router.openPostDetail(context, String.valueOf(topicVo.getTopicId()), -1);
            }

            // Success is sent even when no router was found and nothing was opened.
            JSEvent.callJSMethod(callback, cmdName, JSONUtil.getInstance().addStatus(0)
                    .addMessage("success").build());
        }
    }
}
