package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of navigator_closeWindow; the call carries nothing that the app reads.
 */
public class CloseWindowData implements BaseJSModelData {
}
