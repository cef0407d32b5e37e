/*
 * Maps each MODE constant's ordinal to a small case number: CONTENT maps to 1 and CHAT to 2, and
 * any other constant keeps the default 0. Sizing the array from values() keeps every ordinal in
 * range.
 */
package app.core;

import com.quavivik.ralnotor.group.ui.popwindow.GroupOpenModePopupWindow;

/**
 * GroupOpenModePopupWindow.MODE 在 when 分支中的序号映射
 */
public final class OpenModeSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$group$ui$popwindow$GroupOpenModePopupWindow$MODE = new int[GroupOpenModePopupWindow.MODE.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$group$ui$popwindow$GroupOpenModePopupWindow$MODE[GroupOpenModePopupWindow.MODE.CONTENT.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$group$ui$popwindow$GroupOpenModePopupWindow$MODE[GroupOpenModePopupWindow.MODE.CHAT.ordinal()] = 2;
    }
}
