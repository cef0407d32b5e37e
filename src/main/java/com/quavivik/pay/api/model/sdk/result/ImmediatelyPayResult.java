package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.ImmediatelyPayData;

/**
 * The pay server's answer with where the chosen channel's payment goes on.
 */
public class ImmediatelyPayResult extends BaseResult<ImmediatelyPayData> {
}
