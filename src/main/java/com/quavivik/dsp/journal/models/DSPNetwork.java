package com.quavivik.dsp.journal.models;

/**
 * The network an ad request goes out on, from the type codes of NetworkUtils3.getNetworkType; its
 * name is what the request carries.
 */
public enum DSPNetwork {
    NONE(-1, "none"),
    WAP(0, "wap"),
    NET_2G(1, "2g"),
    NET_3G(2, "3g"),
    NET_4G(3, "4g"),
    WIFI(10, "wifi");

    private final int type;
    private final String name;

    DSPNetwork(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /** Unknown codes give NONE. */
    public static DSPNetwork value(int type) {
        for (DSPNetwork network : values()) {
            if (network.type == type) {
                return network;
            }
        }
        return NONE;
    }

    public String getName() {
        return name;
    }
}
