/*
 * List-shaped API response whose entries are Rating objects.
 */
package com.quavivik.hsrating.model;

import com.quavivik.hsrating.legacy.api.apimodel.BaseRequestListData;

public class RatingsResult extends BaseRequestListData<Rating> {
}
