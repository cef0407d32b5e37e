package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of bussiness_emit; the call carries nothing that the app reads.
 */
public class BusinessEmit implements BaseJSModelData {
}
