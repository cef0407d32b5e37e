/*
 * Handles a JavaScript request to add a message to the notification center. If an account is
 * logged in, it stamps the data with the current user ID, turns it into a Message and hands it to
 * the message center. Either branch then answers the page exactly once through the callback ID.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.msgbox.domain.Message;

import app.core.AppConfig6;
import app.core.MessageCenter;

/**
 *  Js命令处理器 - 添加到通知中心
 */
public class AddMessageDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsData, String callbackId, JSCallback callback) {
        // Without a login nothing is stored, and the page gets status -1 with the not-logged-in
        // text.
        if (AccountIntruder.getInstance().isLogin()) {
            AddMessageData data = (AddMessageData) jsData;
            // The user ID is set before toMessage so that the built Message carries it.
            data.setUserID(AppConfig6.getInstance().getUserId());
            Message message = data.toMessage();
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException.
            boolean isSuccess = MessageCenter.getInstance((Activity) context).addMessage(message);
            // The reply is status 0 with the success text when addMessage returned true, otherwise
            // -1 with the failure text.
            JSEvent.callJSMethod(callback, callbackId, JSONUtil.getInstance()
                    .addStatus(isSuccess ? 0 : -1)
                    .addMessage(isSuccess ? context.getString(R.string.web_browser_add_message_success) : context.getString(R.string.web_browser_add_message_fail))
                    .build());
        } else {
            JSEvent.callJSMethod(callback, callbackId, JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage(context.getString(R.string.web_browser_add_message_fail_no_login))
                    .build());
        }
    }
}
