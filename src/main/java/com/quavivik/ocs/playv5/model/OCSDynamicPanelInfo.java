package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.BackgroundInfo;

/**
 * The dynamic panel that a page is shown in: its id, the state shown and that state's background.
 */
public class OCSDynamicPanelInfo {
    public String id;
    public String status;
    public BackgroundInfo backgroundInfo;
}
