/*
 * Starts the login activity when the user is logged out; otherwise replies status -1 with the
 * user_already_login text.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 主要用于调起应用登录流程的DataProcessor
 *
 */
public class ServiceLoginDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        // Starting the login flow returns without calling the JS callback. Only the
        // already-logged-in case produces a reply.
        if (!AccountIntruder.getInstance().isLogin()) {
            AccountIntruder.getInstance().startLoginActivity(context);
            return;
        }
        
        // 用户已经登录
        JSEvent.callJSMethod(jsCallback, callback,
                JSONUtil.getInstance().addStatus(-1).addMessage(context.getString(R.string.user_already_login)).build());
    }
}
