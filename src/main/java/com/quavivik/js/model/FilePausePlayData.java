package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_pausePlay; the call carries nothing.
 */
public class FilePausePlayData implements BaseJSModelData {
}
