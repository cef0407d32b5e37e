/*
 * Abstract base for JavaScript processors that hide the action bar; it only re-declares process as
 * abstract, so each subclass supplies the handling.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

public abstract class BaseHideActionBarDataProcessor implements BaseDataProcessor {
    @Override
    public abstract <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback);
}
