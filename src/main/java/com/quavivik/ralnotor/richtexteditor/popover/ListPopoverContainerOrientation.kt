package com.quavivik.ralnotor.richtexteditor.popover

/**
 * How a list popover lays its items out.
 */
enum class ListPopoverContainerOrientation {
    HORIZONTAL,
    VERTICAL
}
