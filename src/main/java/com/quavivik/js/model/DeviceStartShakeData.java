package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of device_startShake: the shake strength that counts, and the callback run on each shake.
 */
public class DeviceStartShakeData implements BaseJSModelData {
    private int sensor;

    private String success;

    public int getSensor() {
        return sensor;
    }

    public String getSuccess() {
        return success;
    }

}
