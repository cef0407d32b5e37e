package com.quavivik.pay.js;

import com.google.gson.JsonElement;

/**
 * What a pay JS call answers the page: a status and its data.
 */
public class CallbackResult {

    private final int status;
    private JsonElement data;

    private CallbackResult(int status) {
        this.status = status;
    }

    public static Builder newBuilder(int status) {
        return new Builder(status);
    }

    public static class Builder {
        private final CallbackResult result;

        Builder(int status) {
            result = new CallbackResult(status);
        }

        public Builder setData(JsonElement data) {
            result.data = data;
            return this;
        }

        public CallbackResult build() {
            return result;
        }
    }
}
