package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to an email check: data is true when the email is free.
 */
public class ValidEmailResponse extends BasicResponce<Boolean>
{
}
