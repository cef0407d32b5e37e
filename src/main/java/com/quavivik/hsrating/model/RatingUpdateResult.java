package com.quavivik.hsrating.model;

import com.quavivik.hsrating.legacy.api.apimodel.BaseRequestSingleData;

/**
 * @Description 更新请求Result
 */

public class RatingUpdateResult extends BaseRequestSingleData<Rating> {
}
