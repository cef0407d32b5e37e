package com.quavivik.account.hjauth;

import java.util.Map;

/**
 * HJAuth callback interface
 */
public interface IHJAuthCallback {

    /**
     * on got HJAuth code callback
     *
     * @param values values
     */
    void onGetHJAuthCode(Map<String, String> values);
}
