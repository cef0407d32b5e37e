package com.quavivik.account.api.model;

/**
 * A user's gender as the account service stores it.
 */
public enum Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
