package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.PreMiniPayData;

/**
 * The pay server's answer with the mini cashier's pre-order.
 */
public class PreMiniPayResult extends BaseResult<PreMiniPayData> {
}
