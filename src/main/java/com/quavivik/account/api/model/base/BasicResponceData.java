package com.quavivik.account.api.model.base;

import java.io.Serializable;

/**
 * The "data" part of an account API response.
 */
public interface BasicResponceData extends Serializable {
}
