package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;

import app.core.PayBalanceFailedData;

/**
 * 查询余额响应数据实体
 */
public class PayBalanceResult extends BaseResult<PayBalanceFailedData> {
}
