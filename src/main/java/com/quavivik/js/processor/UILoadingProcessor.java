/*
 * Shows or hides the shared loading dialog for a JS request; the data is cast to UILoading and its
 * action string chooses which.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.LoadingDialog;
import com.quavivik.js.model.UILoading;

/***
 * LoadingProcessor
 * 
 * 
 */
public class UILoadingProcessor implements BaseDataProcessor {


    @Override
    public void process(Context context, BaseJSModelData data, String jsMethodName, JSCallback jsCallback) {

        String action = ((UILoading) data).getAction();

        // Only the exact action "show" shows the dialog; null or any other value dismisses it.
        if (TextUtils.equals(action, "show")) {

            LoadingDialog.getInstance().show(context);

        } else {

            LoadingDialog.getInstance().dismiss();

        }
    }
}
