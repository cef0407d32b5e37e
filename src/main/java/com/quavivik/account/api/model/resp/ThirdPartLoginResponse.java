package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a third-party log in: the user's info with the new tokens.
 */
public class ThirdPartLoginResponse extends BasicResponce<UserInfo>
{
}
