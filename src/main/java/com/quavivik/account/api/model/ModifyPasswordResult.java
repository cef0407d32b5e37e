package com.quavivik.account.api.model;

/**
 * Reply to a password change or a first password: the account's new access and refresh tokens,
 * which replace the old ones (the old tokens end with the old password).
 */
public class ModifyPasswordResult extends RefreshTokenResult {
}
