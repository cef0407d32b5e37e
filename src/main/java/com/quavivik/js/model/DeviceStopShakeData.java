package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of device_stopShake; the call carries nothing.
 */
public class DeviceStopShakeData implements BaseJSModelData {
}
