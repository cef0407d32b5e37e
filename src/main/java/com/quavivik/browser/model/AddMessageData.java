/*
 * Holds a message record that Gson fills from JSON keys such as typeId, msgId and expiredTime, and
 * turns it into the Message domain object through toMessage. Fields are set either by Gson through
 * their SerializedName keys or by the setters. toMessage reads them all in one pass, so it should
 * be called only once the data is complete.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;

public class AddMessageData implements BaseJSModelData
{
    /**
     * Gson matches on the annotation strings, not the Java names, so renaming a field is harmless
     * but changing a key stops existing JSON from being read into it.
     */
    @SerializedName("typeId")
    private int mTypeID;

    @SerializedName("userId")
    private long mUserID;
    
    @SerializedName("msgId")
    private int mMsgId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("scheme")
    private String mScheme;

    @SerializedName("imageUrl")
    private String mImageUrl;

    @SerializedName("content")
    private String mContent;
    
    /**
     * A payload without this key leaves it at 0, which toMessage turns into the epoch instant
     * rather than a null expiry.
     */
    @SerializedName("expiredTime")
    private long mExpiredTime;
    
    public Message toMessage()
    {
        // Each call creates a fresh Message. User ID and title go through its constructor, the
        // other fields through setters, and string keys absent from the JSON pass on as null.
        Message message = new Message(mUserID,mTitle);
        message.setMsgId(mMsgId);
        message.setTypeId(mTypeID);
        message.setDescription(mDescription);
        message.setScheme(mScheme);
        message.setImageUrl(mImageUrl);
        message.setContent(mContent);
        // Timestamp takes milliseconds since the epoch, so a value of 60000 becomes one minute
        // past the epoch.
        message.setExpiredTime(new Timestamp(mExpiredTime));
        return message;
    }

    public int getTypeID()
    {
        return mTypeID;
    }
    
    public void setTypeID(int p_typeID)
    {
        this.mTypeID = p_typeID;
    }

    public long getUserID()
    {
        return mUserID;
    }
    
    public void setUserID(long p_userID)
    {
        this.mUserID = p_userID;
    }

    public int getMsgId()
    {
        return mMsgId;
    }
    
    public void setMsgId(int p_msgID)
    {
        this.mMsgId = p_msgID;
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

    public String getScheme()
    {
        return mScheme;
    }
    
    public void setScheme(String p_scheme)
    {
        this.mScheme = p_scheme;
    }
    
    public String getImageUrl()
    {
        return mImageUrl;
    }
    
    public void setImageUrl(String p_imageUrl)
    {
        this.mImageUrl = p_imageUrl;
    }
    
    public String getContent()
    {
        return mContent;
    }
    
    public void setContent(String p_content)
    {
        this.mContent = p_content;
    }

    public long getExpiredTime()
    {
        return mExpiredTime;
    }

    public void setExpiredTime(long p_expiredTime)
    {
        this.mExpiredTime = p_expiredTime;
    }

}
