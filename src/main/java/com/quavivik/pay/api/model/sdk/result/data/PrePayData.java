package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pre-order made on the pay server: the pay id and the token that the cashier loads it with.
 */
public class PrePayData implements Serializable {

    @SerializedName("payId")
    private String payId;
    @SerializedName("token")
    private String token;

    public String getPayId() {
        return payId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PrePayData{payId='" + payId + "', token='" + token + "'}";
    }
}
