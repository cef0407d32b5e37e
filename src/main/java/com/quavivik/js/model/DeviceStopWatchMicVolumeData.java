package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of device_stopWatchMicVolume; the call carries nothing.
 */
public class DeviceStopWatchMicVolumeData implements BaseJSModelData {
}
