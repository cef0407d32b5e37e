package com.quavivik.dsp.api.entity;

import java.io.Serializable;

/**
 * The app's own default ad of a slot, shown when the server has none: its click action and
 * target.
 */
public class DSPDefaultEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int click;
        private String targetUrl;

        public int getClick() {
            return click;
        }

        public String getTargetUrl() {
            return targetUrl;
        }
    }
}
