package com.quavivik.ralnotor.bridge.service.group.group.data;

/**
 * What happened to a group's board: an item put on it (possibly in place of another) or taken off.
 */
public enum BoardChangeAction {
    ADD, REMOVE
}
