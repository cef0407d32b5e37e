package com.quavivik.pay.base.model;

import java.io.Serializable;

/**
 * Base of the orders that a pay channel takes: each channel casts it to its own order type
 * (Alipay, WeChat) to read the fields it pays with.
 */
public abstract class OrderInfoAdapter implements Serializable {
}
