package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;

/**
 * The answer to a request for an SMS code to the customer's phone.
 */
public class GetSmsCodeResult extends BaseResult<Object> {
}
