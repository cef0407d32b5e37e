package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a log in: the user's info with the new access and refresh tokens.
 */
public class AuthorizeResponse extends BasicResponce<UserInfo>
{
}
