package com.quavivik.dsp.journal.store;

import app.core.TaskOptions;

/**
 * How many ad journal rows are kept before a new one is stored: at most 10000 rows, or the rows of
 * the last 3 days.
 */
public enum DSPStorePolicy implements TaskOptions {
    COUNT_UPPER_LIMIT_10000(10000),
    TIME_EXPIRE_LIMIT_3D(3);

    private final int limitValue;

    DSPStorePolicy(int limitValue) {
        this.limitValue = limitValue;
    }

    public int getLimitValue() {
        return limitValue;
    }
}
