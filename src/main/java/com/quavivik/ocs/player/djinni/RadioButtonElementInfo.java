package com.quavivik.ocs.player.djinni;

/**
 * A radio button of a page: whether it starts checked, and its group.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class RadioButtonElementInfo {

    /*package*/ final boolean checked;

    /*package*/ final String radioGroupId;

    public RadioButtonElementInfo(boolean checked, String radioGroupId) {
        this.checked = checked;
        this.radioGroupId = radioGroupId;
    }

    public boolean getChecked() {
        return checked;
    }

    public String getRadioGroupId() {
        return radioGroupId;
    }
}
