/*
 * Abstract base for processors that make the page background non-transparent; it adds no behaviour
 * and leaves process abstract for subclasses.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

public abstract class BaseSetBackgroundNotTransparentDataProcessor implements BaseDataProcessor {

    @Override
    public abstract <D extends BaseJSModelData> void process(Context context, D jsData, String callbackId, JSCallback callback);
}
