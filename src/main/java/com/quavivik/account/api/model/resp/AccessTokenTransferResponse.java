package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a single sign-on transfer: the cookie that logs the web pages in.
 */
public class AccessTokenTransferResponse extends BasicResponce<AccessTokenTransferResponseData>
{
}
