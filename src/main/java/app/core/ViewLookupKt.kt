package app.core

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View

private inline fun <reified T : View> Activity.findView(@IdRes id: Int): T = findViewById<View>(id) as T

/**
 * The view is looked up once, on first access, and the result is cached after that.
 */
fun <T : View> Activity.findViewLazy(@IdRes res: Int) = lazy { findViewById<View>(res) as T }
