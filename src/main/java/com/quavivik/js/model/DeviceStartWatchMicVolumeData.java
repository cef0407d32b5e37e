package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of device_startWatchMicVolume: the polling delay in milliseconds and the page's callbacks.
 */
public class DeviceStartWatchMicVolumeData implements BaseJSModelData {
    private long frequency;

    private String onChangeCallback;

    private String failCallback;

    public long getFrequency() {
        return frequency;
    }

    public String getOnChangeCallback() {
        return onChangeCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

}
