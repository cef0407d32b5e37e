package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;

/**
 * The pay server's answer with the cashier's order, customer and channels.
 */
public class PayCashResult extends BaseResult<PayCashData> {
}
