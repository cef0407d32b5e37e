package com.quavivik.browser.manager;

/**
 * What the system and X5 account helpers share: the sites whose pages get the user agent cookie,
 * and the callbacks of a cookie sync and a token refresh.
 */
public class BaseHJAccountHelper {
    /** The app's web sites. */
    public static final String[] DOMAINS = {"https://www.classroom.example", "https://pass.portal.example", "https://pass.app.example"};

    public interface Callback {
        void finish();
    }

    public static abstract class SimpleCallback implements Callback {
    }

    public interface OnRefreshTokenListener {
        void onComplete();
    }
}
