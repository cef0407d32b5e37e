package com.quavivik.ralnotor.emoticon.core.utils.notify;

/**
 * When a view shows a group's changed content: at once, before the view is next shown, or when
 * the panel is next opened.
 */
public enum EmoticonDataChangeUpdateStrategy {
    FORCE_UPDATE, LAZY_UPDATE_VIEW_WILL_SHOW, LAZY_UPDATE_NEXT_OPEN
}
