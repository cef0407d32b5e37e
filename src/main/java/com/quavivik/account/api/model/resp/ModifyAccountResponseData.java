/*
 * Response data that Gson fills from two boolean keys, reporting whether the user name update and
 * the email update took effect. Its public setters keep it mutable after parsing.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

public class ModifyAccountResponseData implements BasicResponceData
{
    /**
     * If the key is absent from the JSON, Gson leaves the field at its default false, so false can
     * mean either not updated or not reported.
     */
    @SerializedName("update_user_name_status")
    private boolean usernameUpdateStatus;
    /**
     * Read with isEmailUpdateStatus. It has the same missing-key behaviour as the user name flag.
     */
    @SerializedName("update_email_status")
    private boolean emailUpdateStatus;

    public boolean isUsernameUpdateStatus()
    {
        return usernameUpdateStatus;
    }

    public void setUsernameUpdateStatus(boolean usernameUpdateStatus)
    {
        this.usernameUpdateStatus = usernameUpdateStatus;
    }

    public boolean isEmailUpdateStatus()
    {
        return emailUpdateStatus;
    }

    public void setEmailUpdateStatus(boolean emailUpdateStatus)
    {
        this.emailUpdateStatus = emailUpdateStatus;
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("ModifyAccountResponseData{");
        sb.append("usernameUpdateStatus=").append(usernameUpdateStatus);
        sb.append(", emailUpdateStatus=").append(emailUpdateStatus);
        sb.append('}');
        return sb.toString();
    }
}
