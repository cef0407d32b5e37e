package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply to a user name or email change: whether each was changed.
 */
public class UpdateUserInfoResult extends BaseAccountModel {
    @SerializedName("data")
    private Data data;

    public boolean isUpdateUserNameSuccess() {
        return data != null && data.updateUserNameStatus;
    }

    public boolean isUpdateEmailSuccess() {
        return data != null && data.updateEmailStatus;
    }

    private static class Data implements java.io.Serializable {
        @SerializedName("update_user_name_status")
        private boolean updateUserNameStatus;
        @SerializedName("update_email_status")
        private boolean updateEmailStatus;
    }
}
