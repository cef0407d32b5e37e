package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to a mobile check: data is true when the number is free.
 */
public class ValidMobileResponse extends BasicResponce<Boolean>
{
}
