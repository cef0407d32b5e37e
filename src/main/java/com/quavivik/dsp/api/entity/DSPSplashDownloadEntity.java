package com.quavivik.dsp.api.entity;

import java.util.List;

/**
 * The ad server's list of the full-screen creatives of a splash slot, which the app loads ahead
 * into its image cache.
 */
public class DSPSplashDownloadEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SplashBean> splashList;

        public List<SplashBean> getSplashList() {
            return splashList;
        }

        public static class SplashBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
