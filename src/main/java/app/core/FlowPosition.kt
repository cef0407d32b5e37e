package app.core

import android.graphics.Point

/**
 * Where the floating flow window was left: the edge it was dragged to and its height on the
 * screen, so the next window opens at the same place. Null until a position is saved.
 */
object FlowPosition {

    private var position: Point? = null

    @JvmStatic
    fun save(x: Int, y: Int) {
        position = Point(x, y)
    }

    @JvmStatic
    fun getPosition(): Point? = position?.let { Point(it.x, it.y) }
}
