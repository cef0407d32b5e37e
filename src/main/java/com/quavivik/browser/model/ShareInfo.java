/*
 * Carries share content that Gson parses from a JSON object: image URL, title, description and
 * target link, plus a raw extra-data string, a platform string and two mini-program fields. It has
 * no logic of its own. Each value is stored and returned unchanged through its getter and setter,
 * none is checked or defaulted, and keys missing from the JSON leave their fields null.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ShareInfo implements BaseJSModelData
{
    /**
     * 图片链接
     */
    @SerializedName("imageUrl")
    private String mImageUrl;
    
    /**
     * 标题
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * 简介
     */
    @SerializedName("description")
    private String mDescription;

    /**
     * 点击了分享消息后需要跳转到的页面
     */
    @SerializedName("link")
    private String mLink;

    /**
     * Kept as an unparsed string; any structure inside it is left to whoever reads it.
     */
    @SerializedName("extraData")
    private String mExtraData;

    @SerializedName("platform")
    private String mPlatform;

    /**
     * Read from the miniProgram_UserName key although the accessor is just getUserName; the same
     * holds for mPath and the miniProgram_Path key.
     */
    @SerializedName("miniProgram_UserName")
    private String mUserName;

    @SerializedName("miniProgram_Path")
    private String mPath;

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public void setImageUrl(String p_imageUrl)
    {
        this.mImageUrl = p_imageUrl;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String p_title)
    {
        this.mTitle = p_title;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String p_description)
    {
        this.mDescription = p_description;
    }

    public String getLink()
    {
        return mLink;
    }

    public void setLink(String p_link)
    {
        this.mLink = p_link;
    }

    public void setExtraData(String extraData)
    {
        mExtraData = extraData;
    }

    public String getExtraData()
    {
        return mExtraData;
    }

    public String getPlatform()
    {
        return mPlatform;
    }

    public void setPlatform(String p_platform)
    {
        this.mPlatform = p_platform;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String p_userName)
    {
        this.mUserName = p_userName;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String p_path)
    {
        this.mPath = p_path;
    }
}
