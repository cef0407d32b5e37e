package com.quavivik.ocs.player.djinni;

/**
 * A global variable of a lesson: its id, the name scripts know it by, and its value.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class GlobalVariable {

    /*package*/ final String varId;

    /*package*/ final String name;

    /*package*/ final String value;

    public GlobalVariable(String varId, String name, String value) {
        this.varId = varId;
        this.name = name;
        this.value = value;
    }

    public String getVarId() {
        return varId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
