package com.quavivik.hjaction.client;

/**
 * State of the session with the chat server: none before the first login, opened once a login
 * succeeded, unopened after a logout, a failed login or a lost connection.
 */
public enum HJActionSessionStatus {
    SESSION_NONE, SESSION_UNOPEND, SESSION_OPENED
}
