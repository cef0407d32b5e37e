package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Deactivation of the account the access token names, under the version of the deactivation
 * agreement the user accepted (UserDeactivateAgreementActivity shows it).
 */
public class UserDeactivateRequest implements BasicRequest
{
    /**
     * The version of the agreement text that this app shows.
     */
    public static final String AGREEMENT_VERSION = "1";

    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("agreement_version")
    private final String agreementVersion;

    private UserDeactivateRequest(String accessToken, String agreementVersion)
    {
        this.accessToken = accessToken;
        this.agreementVersion = agreementVersion;
    }

    public static UserDeactivateRequest newInstance(String accessToken)
    {
        return new UserDeactivateRequest(accessToken, AGREEMENT_VERSION);
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getAgreementVersion()
    {
        return agreementVersion;
    }
}
