package com.quavivik.ralnotor.bridge.router;

/**
 * Router service that the ServiceRegistry hands out by this class; the providers only look it up.
 */
public interface CCLiveRouter {
}
