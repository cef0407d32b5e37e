package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of device_info; the call carries nothing, the answer is the device's data.
 */
public class DeviceInfo implements BaseJSModelData {
}
