/*
 * Checked exception whose cause is an Error enum value rather than a message text. The super
 * constructor gets no message, so getMessage yields null and handlers have to branch on getCode.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

public class LiveException extends java.lang.Exception {

    public enum Error {
        unknown,
        theme_empty,
        group_not_support,
        user_not_support,
        video_not_support,
        has_sensitive,
        already_teaching,
        live_no_power,
        video_no_power,
        no_usable_time,
        stop_user_not_in_active,
        another_live,
        need_authorized;
    }

    private Error code;

    public LiveException(Error code) {
        this.code = code;
    }

    public Error getCode() {
        return code;
    }

    public void setCode(Error code) {
        this.code = code;
    }

}
