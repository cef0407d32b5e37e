package app.core

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View

// Named apart from ActivityViewsKt's public findView of the same signature in this package.
private inline fun <reified T : View> Activity.lookupView(@IdRes id: Int): T = findViewById<View>(id) as T

/**
 * The view is looked up once, on first access, and the result is cached after that.
 */
fun <T : View> Activity.findViewLazy(@IdRes res: Int) = lazy { findViewById<View>(res) as T }
