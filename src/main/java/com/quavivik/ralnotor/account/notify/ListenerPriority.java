package com.quavivik.ralnotor.account.notify;

/**
 * Order in which account, network and lifecycle listeners are notified: a higher value runs first.
 */
public enum ListenerPriority {
    LOWEST(1),
    LOW(3),
    HIGHEST(9);

    private final int value;

    ListenerPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
