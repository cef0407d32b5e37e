/*
 * Exposes a no-argument function that fetches CCPersonalRouter from the ServiceRegistry singleton
 * on every invocation.
 */
package com.quavivik.ralnotor.personal.ui

import com.quavivik.ralnotor.bridge.router.CCPersonalRouter

import app.core.ServiceRegistry

object PersonalRouterProvider : () -> CCPersonalRouter {
    override fun invoke() = ServiceRegistry.getInstance().get(CCPersonalRouter::class.java)
}
