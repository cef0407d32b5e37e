package app.core;

/**
 * Asked before an ad opens its target page in the in-app browser; answering true keeps the
 * browser closed because the app has handled the URL.
 */
public interface BrowserCallback {

    boolean shouldOverrideUrl(String url);
}
