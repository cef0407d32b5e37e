package com.quavivik.ralnotor.account.network;

/**
 * Kind of network the device is connected to, as NetworkStatusService reports it to listeners.
 */
public enum NetworkStatus {
    none,
    mobile,
    wifi,
    unknown
}
