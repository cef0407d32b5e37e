/*
 * Holds a table indexed by GroupOpenModePopupWindow.MODE ordinal and filled once when the class
 * loads: CONTENT maps to 1, CHAT to 2, and any other constant keeps the default 0.
 */
package app.core;

import com.quavivik.ralnotor.group.ui.popwindow.GroupOpenModePopupWindow;

public final class GroupOpenModeMapping {
  // MODE 枚举序号到 switch 分支的映射
  public static final int[] $SwitchMap$com$quavivik$ralnotor$group$ui$popwindow$GroupOpenModePopupWindow$MODE = new int[GroupOpenModePopupWindow.MODE.values().length];

  static {
    $SwitchMap$com$quavivik$ralnotor$group$ui$popwindow$GroupOpenModePopupWindow$MODE[GroupOpenModePopupWindow.MODE.CONTENT.ordinal()] = 1;
    $SwitchMap$com$quavivik$ralnotor$group$ui$popwindow$GroupOpenModePopupWindow$MODE[GroupOpenModePopupWindow.MODE.CHAT.ordinal()] = 2;
  }
}
