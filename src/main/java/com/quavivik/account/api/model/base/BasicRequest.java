package com.quavivik.account.api.model.base;

import java.io.Serializable;

/**
 * The body of an account API request; Gson writes it as the request's JSON.
 */
public interface BasicRequest extends Serializable {
}
