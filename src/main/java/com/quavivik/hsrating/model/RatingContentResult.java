package com.quavivik.hsrating.model;

import com.quavivik.hsrating.legacy.api.apimodel.BaseRequestSingleData;

/**
 * Response whose payload is the rated content.
 */
public class RatingContentResult<T extends IRatingContent> extends BaseRequestSingleData<T> {
}
