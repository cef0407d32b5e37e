package com.quavivik.js;

/**
 * Marker for the payload that a web page passes with a JS bridge call, parsed from its JSON by Gson.
 */
public interface BaseJSModelData {
}
