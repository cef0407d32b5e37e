package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_startRecord; the call carries nothing.
 */
public class FileStartRecordData implements BaseJSModelData {
}
