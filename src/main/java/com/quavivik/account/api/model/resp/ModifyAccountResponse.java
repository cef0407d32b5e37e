package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a user name or email change, with a status for each.
 */
public class ModifyAccountResponse extends BasicResponce<ModifyAccountResponseData>
{
}
