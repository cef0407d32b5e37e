/*
 * Exposes a no-argument function that looks up CCLiveRouter in ServiceRegistry each time it is
 * invoked.
 */
package com.quavivik.ralnotor.personal.ui

import com.quavivik.ralnotor.bridge.router.CCLiveRouter

import app.core.ServiceRegistry

object LiveRouterProvider : () -> CCLiveRouter {
    override fun invoke() = ServiceRegistry.getInstance().get(CCLiveRouter::class.java)
}
