package com.quavivik.ocs.player.djinni;

/**
 * A group of elements, hidden until shown when it is hidden by default.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class GroupElementInfo {

    /*package*/ final boolean isDefaultHidden;

    public GroupElementInfo(boolean isDefaultHidden) {
        this.isDefaultHidden = isDefaultHidden;
    }

    public boolean getIsDefaultHidden() {
        return isDefaultHidden;
    }
}
