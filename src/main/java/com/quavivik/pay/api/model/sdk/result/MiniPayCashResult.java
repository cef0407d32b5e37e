package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.MiniPayCashData;

/**
 * The pay server's answer with the mini cashier's order, customer and channels.
 */
public class MiniPayCashResult extends BaseResult<MiniPayCashData> {
}
