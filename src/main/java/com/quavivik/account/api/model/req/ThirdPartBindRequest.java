/*
 * Immutable request model that binds a third-party identity to an account. Gson writes it as
 * third_party, open_id, third_party_access_token, access_token and third_party_app_id. The
 * Builder's constructor takes the platform number, open id and both tokens. The app id is the only
 * optional value, set through setThirdPartyAppId, and build() copies everything through the
 * private constructor.
 */
package com.quavivik.account.api.model.req;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * 第三方绑定请求
 */

public class ThirdPartBindRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ThirdPartBindRequest>
    {
        /**
         * A plain int, so it has no unset state: an unset value would be 0, but the constructor
         * always assigns it.
         */
        private int thirdParty;
        private String thirdPartyAppId;
        private String openId;
        private String thirdPartyAccessToken;
        private String accessToken;

        /**
         * Four values are required here and stored as given; nothing is checked at run time,
         * because the annotations only inform tooling.
         */
        public Builder(@NonNull int thirdParty, @NonNull String openId, @NonNull String thirdPartyAccessToken, @NonNull String accessToken)
        {
            this.thirdParty = thirdParty;
            this.openId = openId;
            this.thirdPartyAccessToken = thirdPartyAccessToken;
            this.accessToken = accessToken;
        }

        /**
         * If this is never called, thirdPartyAppId stays null in the built request.
         */
        public Builder setThirdPartyAppId(@NonNull String thirdPartyAppId)
        {
            this.thirdPartyAppId = thirdPartyAppId;
            return this;
        }

        @Override
        public ThirdPartBindRequest build()
        {
            return new ThirdPartBindRequest(this);
        }
    }

    @SerializedName("third_party")
    private final int thirdParty;
    @SerializedName("open_id")
    private final String openId;
    @SerializedName("third_party_access_token")
    private final String thirdPartyAccessToken;
    @SerializedName("access_token")
    private final String accessToken;
    /**
     * This is the only field that can be null without a caller passing null explicitly.
     */
    @SerializedName("third_party_app_id")
    private final String thirdPartyAppId;

    /**
     * Private, so instances come only from Builder.build().
     */
    private ThirdPartBindRequest(Builder builder)
    {
        this.thirdParty = builder.thirdParty;
        this.openId = builder.openId;
        this.thirdPartyAccessToken = builder.thirdPartyAccessToken;
        this.accessToken = builder.accessToken;
        this.thirdPartyAppId = builder.thirdPartyAppId;
    }

    public int getThirdParty()
    {
        return thirdParty;
    }

    public String getOpenId()
    {
        return openId;
    }

    public String getThirdPartyAccessToken()
    {
        return thirdPartyAccessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getThirdPartyAppId()
    {
        return thirdPartyAppId;
    }

    @Override
    public String toString()
    {
        // Prints every field, including both tokens, in declaration order.
        final StringBuffer sb = new StringBuffer("ThirdPartBindRequest{");
        sb.append("thirdParty=").append(thirdParty);
        sb.append(", openId='").append(openId).append('\'');
        sb.append(", thirdPartyAccessToken='").append(thirdPartyAccessToken).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", thirdPartyAppId='").append(thirdPartyAppId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
