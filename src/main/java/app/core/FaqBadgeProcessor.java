/*
 * Answers get_faq_feedback_badge by asking the feedback SDK for the unread feedback count and
 * telling the page whether a badge should show. The request is asynchronous. FeedbackBadgeRequest
 * keeps the event name and a weak reference to the JS callback. The SDK's success callback replies
 * with status 0 and a boolean badge flag, but only if the JS callback still exists.
 */
package app.core;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.quavivik.ralnotor.browser.vo.GetFaqFeedbackRedhotVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

import java.lang.ref.WeakReference;

public class FaqBadgeProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        if (data instanceof GetFaqFeedbackRedhotVo) {
            new FeedbackBadgeRequest((GetFaqFeedbackRedhotVo) data, eventName, callback).requestUnreadCount();
        }
    }

    static class FeedbackBadgeRequest {

        /**
         * The reference is weak so that a pending SDK request does not keep the page's callback
         * alive; once the callback is collected, the result is dropped.
         */
        private WeakReference<JSCallback> callbackRef = null;
        private GetFaqFeedbackRedhotVo vo;
        private String eventName;

        public FeedbackBadgeRequest(GetFaqFeedbackRedhotVo vo, String eventName, JSCallback jsCallback) {
            this.vo = vo;
            this.eventName = eventName;
            callbackRef = new WeakReference<>(jsCallback);
        }

        public void requestUnreadCount() {
            try {
                FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                    @Override
                    public void onSuccess(int count) {
                        // This is null when the callback was collected before the count arrived,
                        // and in that case nothing is sent.
                        final JSCallback callback = callbackRef.get();
                        if (callback != null) {
                            // badge is true for any non-zero count; for example, 3 gives true and
                            // 0 gives false.
                            String data = JSONUtil.getInstance().addStatus(0)
                                    .addExtraData("badge", count != 0)
                                    .build();
                            JSEvent.callJSMethod(callback, eventName, data);

                            Logger.log("CCFeedback", "request success badge = " + (count != 0) + ", count = " + count);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On error the page gets no reply; only a log line is written.
                        Logger.log("CCFeedback", "request failed: code " + code + ", message = " + message);
                    }
                });
            } catch (Exception e) {
                // An exception thrown while starting the request is printed and otherwise ignored,
                // so the JS call also goes unanswered in this case.
                e.printStackTrace();
            }
        }
    }
}
