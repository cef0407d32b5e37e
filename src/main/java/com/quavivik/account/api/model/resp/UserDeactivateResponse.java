package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a deactivation; the status tells whether it was taken.
 */
public class UserDeactivateResponse extends BasicResponce<String>
{
}
