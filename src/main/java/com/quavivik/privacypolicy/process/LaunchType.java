package com.quavivik.privacypolicy.process;

/**
 * Where the privacy policy is asked for: before registering, before logging in, while not logged
 * in elsewhere in the app, or at run time for a logged-in user. Each has its own dialog steps.
 */
public enum LaunchType {
    CALL_REGISTER,
    CALL_LOGIN,
    UN_LOGIN,
    LOGIN
}
