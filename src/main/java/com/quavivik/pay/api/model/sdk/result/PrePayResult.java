package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.PrePayData;

/**
 * The pay server's answer with the pre-order's pay id and token.
 */
public class PrePayResult extends BaseResult<PrePayData> {
}
