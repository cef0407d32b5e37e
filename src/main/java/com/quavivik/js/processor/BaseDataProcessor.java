package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;

/**
 * Handles one JS bridge call: gets the parsed payload and answers the page through the callback.
 */
public interface BaseDataProcessor {
    <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback);
}
