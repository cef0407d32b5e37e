package com.quavivik.pay.api.model.h5;

import com.quavivik.pay.base.model.OrderInfoAdapter;

import java.util.TreeMap;

/**
 * A payment that goes on in a web page: the channel's URL, its form data and the page the pay
 * server redirects to.
 */
public class H5OrderInfo extends OrderInfoAdapter {

    private final String url;
    private TreeMap<String, Object> formData;
    private String redirectUrl;

    private H5OrderInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public TreeMap<String, Object> getFormData() {
        return formData;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public static class Builder {
        private final H5OrderInfo info;

        public Builder(String url) {
            info = new H5OrderInfo(url);
        }

        public Builder setFormData(TreeMap<String, Object> formData) {
            info.formData = formData;
            return this;
        }

        public Builder setRedirectUrl(String redirectUrl) {
            info.redirectUrl = redirectUrl;
            return this;
        }

        public H5OrderInfo build() {
            return info;
        }
    }
}
