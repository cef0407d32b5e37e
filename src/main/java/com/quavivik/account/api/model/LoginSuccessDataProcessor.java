/*
 * Implements BaseDataProcessor with a process method that takes no action on its context, data,
 * package name or callback.
 */
package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

public class LoginSuccessDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String hyBridPkgName, JSCallback callback) {
    }
}
