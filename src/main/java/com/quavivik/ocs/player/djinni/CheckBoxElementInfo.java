package com.quavivik.ocs.player.djinni;

/**
 * A check box of a page: whether it starts checked.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class CheckBoxElementInfo {

    /*package*/ final boolean checked;

    public CheckBoxElementInfo(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }
}
