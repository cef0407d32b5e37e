package com.quavivik.pay.api.model.sdk.req;

import java.io.Serializable;

/**
 * What a cashier is opened with: a pre-order to make, or an order already made.
 */
public interface BaseInfo extends Serializable {
}
