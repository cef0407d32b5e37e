/*
 * Accepts a registration request from a page and does nothing with it. No account action runs, and
 * the receiver is never called back.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 注册请求的DataProcessor，目前不做任何处理
 *
 */
public class ServiceRegisterDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback receiver) {
    }
}
