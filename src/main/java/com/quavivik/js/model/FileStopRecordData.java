package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_stopRecord; the call carries nothing, the answer is the recording's local id.
 */
public class FileStopRecordData implements BaseJSModelData {
}
