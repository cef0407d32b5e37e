package com.quavivik.privacypolicy.data;

import com.google.gson.annotations.SerializedName;

/**
 * The hybrid kit's "policy.json" config: the newest privacy policy, its text's address and its
 * version (a plain number).
 */
public class PrivacyDoraemonBean {

    private Config config;

    public Config getConfig() {
        return config;
    }

    public static class Config {
        @SerializedName("privacy_policy")
        private Data privacyPolicy;

        public Data getPrivacyPolicy() {
            return privacyPolicy;
        }
    }

    public static class Data {
        private String url;
        private String version;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
