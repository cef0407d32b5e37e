@file:JvmName("ActivityViewsKt")

package app.core

import android.app.Activity
import android.view.View

/**
 * 通过泛型将 View 声明看得更准确！避免之后需要引用的时候进行 as 或 is 之类的操作！
 * 找不到对应的 View 时抛出异常。
 *
 */
fun <T : View> Activity.findView(id: Int): T = findViewById<View>(id) as T
