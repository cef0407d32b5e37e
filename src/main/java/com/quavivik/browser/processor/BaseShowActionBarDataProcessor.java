/*
 * Abstract base for processors that show the action bar on a JavaScript request; it adds no state
 * or logic and keeps process abstract for subclasses.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @description JS命令处理器，显示ActionBar
 */
public abstract class BaseShowActionBarDataProcessor implements BaseDataProcessor {

    @Override
    public abstract <D extends BaseJSModelData> void process(Context context, D jsData, String callbackId, JSCallback callback);


}
