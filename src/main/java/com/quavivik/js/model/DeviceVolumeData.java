package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of device_volume; the call carries nothing that the app reads.
 */
public class DeviceVolumeData implements BaseJSModelData {
}
