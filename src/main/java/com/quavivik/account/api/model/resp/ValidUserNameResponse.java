package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a user name check: data is true when the name is free.
 */
public class ValidUserNameResponse extends BasicResponce<Boolean>
{
}
