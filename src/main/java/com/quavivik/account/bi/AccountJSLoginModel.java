package com.quavivik.account.bi;

import com.quavivik.account.api.BaseAccountModel;

/**
 * The reply of a login request that the web login page sends through the app (network_request):
 * the account service's status and message.
 */
public class AccountJSLoginModel extends BaseAccountModel {

    public boolean isSuccess() {
        return isSuccessCode(getCode());
    }
}
