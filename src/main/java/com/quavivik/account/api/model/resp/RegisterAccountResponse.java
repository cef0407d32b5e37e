package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a registration: the new user's info, logged in.
 */
public class RegisterAccountResponse extends BasicResponce<UserInfo>
{
}
