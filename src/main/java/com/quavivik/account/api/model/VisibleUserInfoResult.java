package com.quavivik.account.api.model;

/**
 * Reply to the request for the user info visible to the signed-in user.
 */
public class VisibleUserInfoResult extends UserInfoResult {
}
