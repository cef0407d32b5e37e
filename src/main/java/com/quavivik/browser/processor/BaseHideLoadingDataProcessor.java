/*
 * Abstract base for processors that hide the loading view on a JavaScript request; process stays
 * abstract, so every concrete subclass must implement it.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @description JS请求隐藏Loading处理器
 */
public abstract class BaseHideLoadingDataProcessor implements BaseDataProcessor {

    @Override
    public abstract <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback);
}
