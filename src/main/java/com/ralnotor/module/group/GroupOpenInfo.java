package com.ralnotor.module.group;

/**
 * The outcome of opening a group, as passed to GroupOpenObserver.onOpen; reason says why it failed.
 */
public final class GroupOpenInfo {
    final int result;
    final String reason;

    public GroupOpenInfo(int result, String reason) {
        this.result = result;
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }
}
