package app.core

import android.support.annotation.DrawableRes

/**
 * The drawables an emoticon image shows while it loads and when it fails to load.
 */
class EmoticonLoadOptions(@DrawableRes val placeHolder: Int, @DrawableRes val fail: Int)
