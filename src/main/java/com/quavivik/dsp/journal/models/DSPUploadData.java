package com.quavivik.dsp.journal.models;

import java.io.Serializable;

/**
 * The device fields that a single and a batch journal upload both carry; each setter returns the
 * upload.
 */
abstract class DSPUploadData<T extends DSPUploadData<T>> implements Serializable {

    private String appKey;
    private String userAgent;
    private String did;
    private String imei;
    private String mac;
    private String model;
    private String brand;
    private String resolution;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setAppKey(String appKey) {
        this.appKey = appKey;
        return self();
    }

    public T setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return self();
    }

    public T setDID(String did) {
        this.did = did;
        return self();
    }

    public T setIMEI(String imei) {
        this.imei = imei;
        return self();
    }

    public T setMac(String mac) {
        this.mac = mac;
        return self();
    }

    public T setModel(String model) {
        this.model = model;
        return self();
    }

    public T setBrand(String brand) {
        this.brand = brand;
        return self();
    }

    public T setResolution(Object resolution) {
        this.resolution = resolution == null ? null : resolution.toString();
        return self();
    }
}
