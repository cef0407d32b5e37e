package com.quavivik.js;

import android.content.Context;

/**
 * A JS bridge payload that handles its own call.
 */
public interface IJSEventStrategy {
    <D extends IJSEventStrategy> void handleBusiness(Context context, D data, String callback);
}
