/*
 * Translates an integer action code plus untyped parameters into the matching RatingChangeListener
 * callback.
 */
package app.core

import app.core.RatingChangeListener
import com.quavivik.hsrating.legacy.utils.AbsListenerManager
import com.quavivik.hsrating.model.Rating

object RatingChangeManager : AbsListenerManager<RatingChangeListener>() {
  /**
   * Codes matched in notifyAction; any other value matches no branch and calls nothing.
   */
  val ACTION_TYPE_CHANGED = 0
  val ACTION_TYPE_CREATED = 1
  val ACTION_TYPE_REFRESH = 2

  // params per action: CHANGED (String, Float, Boolean), CREATED (String, Rating?), REFRESH (String)
  override fun notifyAction(listener: RatingChangeListener?, action: Int, vararg params: Any?) {
    when (action) {
      ACTION_TYPE_CHANGED -> {
        // Too few parameters return silently, while extra ones are ignored; a wrongly typed
        // parameter makes the hard cast throw ClassCastException.
        if (params.size < 3) {
          return
        }
        listener?.onStarChanged(
          params[0] as String,
          params[1] as Float,
          params[2] as Boolean
        )
      }
      ACTION_TYPE_CREATED -> {
        if (params.size < 2) {
          return
        }
        // The safe cast passes null for a non-Rating second parameter instead of throwing.
        listener?.onRatingChanged(
          params[0] as String,
          params[1] as? Rating
        )
      }
      ACTION_TYPE_REFRESH -> {
        if (params.isEmpty()) {
          return
        }
        listener?.onRatingRefresh(params[0] as String)
      }
    }
  }
}
