package com.quavivik.pay.api.model.h5;

import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.base.model.OrderInfoAdapter;

/**
 * An order paid in the pay server's web page with a channel the app has no SDK for; the page asks
 * for these values through the JS bridge.
 */
public class H5ImmediatelyOrderInfo extends OrderInfoAdapter {

    private final String payId;
    private final String token;
    private final ChannelInfo channelInfo;

    private H5ImmediatelyOrderInfo(String payId, String token, ChannelInfo channelInfo) {
        this.payId = payId;
        this.token = token;
        this.channelInfo = channelInfo;
    }

    public static H5ImmediatelyOrderInfo newInstance(String payId, String token, ChannelInfo channelInfo) {
        return new H5ImmediatelyOrderInfo(payId, token, channelInfo);
    }

    public String getPayId() {
        return payId;
    }

    public String getToken() {
        return token;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
