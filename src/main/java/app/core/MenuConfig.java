/*
 * Global settings read by the selection menu code: feature switches, the fallback language, the
 * menu color, and the resource ids for strings and layouts. All fields are public, static and
 * non-final, so any caller can change them while the app runs, and the change affects every view.
 */
package app.core;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;

import com.quavivik.supermenu.R;

/**
 * 菜单的配置文件
 */
public class MenuConfig {

    /**
     * 是否开启查词功能
     */
    public static boolean selectionSearchEnabled = true;

    /**
     * 是否开启ContentMenu菜单拦截
     */
    public static boolean contextMenuEnabled = true;

    /**
     * 是否开启翻译ICON
     */
    public static boolean translateEnabled = true;

    /**
     * 打开debug模式
     */
    public static boolean debugEnabled = false;

    /**
     * 是否展示划词光标
     */
    public static boolean cursorEnabled = true;

    /**
     * The literal "unknow" means no language has been chosen yet. SelectionMenuController checks
     * for this exact string and replaces it with SplitController.DEF_LANG the first time it is
     * used.
     */
    public static String defaultLang = "unknow";

    /**
     * 浮层菜单颜色
     */
    public static int menuColor = 0xffb7d9f8;

    /**
     * This field has no initializer, so it stays 0 until something assigns it.
     */
    @IdRes
    public static int menuIdRes;

    /**
     * 默认打开词典的提示文案
     */
    @StringRes
    public static int openDictStringRes =  R.string.sword_open_dict;


    /**
     * 默认Pager Item的布局文件,开放出来方便修改
     */
    @LayoutRes
    public static int pagerItemLayoutRes = R.layout.sword_pager_item;

    /**
     * 默认的弹窗的布局文件，开放出来方便修改
     */
    @LayoutRes
    public static int  popupContentLayoutRes = R.layout.sword_item_popup_content_word;
}
