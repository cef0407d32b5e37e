package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply to a check (is this user name free, may the user name still be changed): data is true when
 * it is.
 */
public class CheckResult extends BaseAccountModel {
    @SerializedName("data")
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
