package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.PayNoticeBoardData;

/**
 * The pay server's answer with the cashier's notice.
 */
public class PayNoticeBoardResult extends BaseResult<PayNoticeBoardData> {
}
