package com.quavivik.account.app.register;

/**
 * Told by SecureManager when one of the current user's security flags is written; each call
 * carries the flag's stored value.
 */
public interface ISecureStatusListener {
    void onPasswordChanged(boolean status);

    void onPayPasswordChanged(boolean status);

    void onRealNameAuthChanged(boolean status);
}
