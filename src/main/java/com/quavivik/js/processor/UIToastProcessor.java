/*
 * Shows a toast from a JS request and sends a JSON result to the named JS method through the
 * callback.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.R;
import com.quavivik.js.model.UIToast;

import app.core.ToastUtil;

/***
 * ToastProcessor
 * 
 * 
 */
public class UIToastProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String jsMethodName, JSCallback jsCallback) {

        String message = ((UIToast) data).getMessage();
        
        String result;
        
        // A null or empty message shows no toast and answers with status -1 and a localized error
        // text; otherwise the answer is status 0 with "success".
        if (!TextUtils.isEmpty(message)) {
            
            ToastUtil.show(context, message);
            
            // 构建返回参数
            result = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
            
        } else {
            
            result = JSONUtil.getInstance().addStatus(-1).addMessage(context.getString(R.string.ui_toast_message_null)).build();
            
        }
        
        // Both branches reach this call, so the page gets an answer either way.
        JSEvent.callJSMethod(jsCallback, jsMethodName, result);
    }

}
