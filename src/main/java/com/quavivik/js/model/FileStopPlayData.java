package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_stopPlay; the call carries nothing.
 */
public class FileStopPlayData implements BaseJSModelData {
}
