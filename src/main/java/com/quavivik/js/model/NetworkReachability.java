package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of network_reachability; the call carries nothing, the answer is the network type.
 */
public class NetworkReachability implements BaseJSModelData {
}
