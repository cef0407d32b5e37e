package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

/**
 * One bound third-party account: its platform (SocialPlatform's value) and its nick name there.
 */
public class ThirdPartUserInfoResponseData implements BasicResponceData
{
    @SerializedName("third_party")
    private int thirdParty;
    @SerializedName("nick_name")
    private String nickName;

    public int getThirdParty()
    {
        return thirdParty;
    }

    public String getNickName()
    {
        return nickName;
    }
}
