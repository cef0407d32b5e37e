/*
 * Coordinates the floating word-lookup menu for one selectable view. It owns a float-window
 * controller and a cursor controller, wires the popup's search and select-all actions, and handles
 * two entry points: selection triggers and context-menu triggers. Static state shared by all
 * instances holds the view currently showing a menu and the time of the last accepted trigger.
 * Because of that shared time, a trigger from either path that comes within MIN_INTERVAL_MS of the
 * previous one is ignored. The static setters write directly into MenuConfig.
 */
package app.core;

import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.controller.SelectionCursorController;
import com.quavivik.supermenu.controller.SplitController;

/**
 * 选择菜单具体处理类
 */
public class SelectionMenuController {

    /**
     * 当前激活展示的view,即正在展示菜单的view
     */
    public static SelectableView activeView  ;

    /**
     * 最小触发的间隔
     */
    public  static long MIN_INTERVAL_MS = 450;

    /**
     * 最后一次触发的时间
     */
    public  static long lastTriggerTime = System.currentTimeMillis();

    private FloatWindowController floatWindowController;

    private SelectionCursorController selectionCursorController;

    /**
     * The float-window controller must be created first, because the cursor controller is built
     * with its menu view. That menu view is cast to SelectMenuPopup, so any other menu type throws
     * ClassCastException here.
     */
    public SelectionMenuController(final SelectableView view){
        //默认使用sword的菜单
        floatWindowController = new FloatWindowController(view);

        //默认使用 划词菜单的光标控制器
        selectionCursorController = new SelectionCursorController(view,floatWindowController.getMenuView());

        ((SelectMenuPopup) floatWindowController.getMenuView()).setMenuListener(new SelectMenuPopup.MenuListener() {

            @Override
            public void onSearchDict() {
                //隐藏菜单
                floatWindowController.getMenuView().hide();
                //设置访问成已选择
                view.getSelectionInfo().select();
                //解析语言
                String lang = MenuConfig.defaultLang;
                // If no language has been set, the split controller's default is used and saved
                // back into MenuConfig, so later searches skip this branch.
                if ("unknow".equals(lang)) {
                    lang = SplitController.DEF_LANG;
                    MenuConfig.defaultLang = lang;
                }

                //开始查询
                floatWindowController.onSearchEvent(lang);
            }

            @Override
            public void onSelectAll() {
                // Select-all covers index 0 up to the text length, for both the highlight and the
                // cursor handles; empty text gives the range 0 to 0.
                selectionCursorController.showSelection(0, view.getText().length());
                selectionCursorController.showCursor(0, view.getText().length());
            }
        });
    }

    /**
     * 传入自定义的Controller
     */
    public SelectionMenuController setFloatWindowController(FloatWindowController floatWindowController) {
        this.floatWindowController = floatWindowController;
        // Returning this lets setter calls be chained.
        return this;
    }

    public FloatWindowController getFloatWindowController(){
        return floatWindowController;
    }

    /**
     * 传入自定义的Cursor控制器
     */
    public SelectionMenuController setSelectionCursorController(SelectionCursorController selectionCursorController) {
        this.selectionCursorController = selectionCursorController;
        return this;
    }


    public SelectionCursorController getSelectionCursorController(){
        return selectionCursorController;
    }

    /**
     * 隐藏当前激活View的划词菜单
     * @return 当前是否有菜单被隐藏才返回true
     */
    public static boolean hideActiveMenu(){
        // activeView is cleared as soon as its controller is found, even when nothing is showing.
        // So true means an initialized, visible menu was actually hidden, not just that a view was
        // active.
        if(activeView != null){
            SelectionMenuController controller = activeView.getMenuController();
            if(controller != null){
                FloatWindowController floatWindowController = controller.getFloatWindowController();
                activeView = null;

                // Because of short-circuit evaluation, isShowing is only called on a window that
                // reports itself initialized.
                if (floatWindowController != null && floatWindowController.isInited() && floatWindowController.isShowing()) {
                    floatWindowController.hideCursor();
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * 是否开启查词功能
     */
    public static void setSelectionSearchEnabled(boolean enabled) {
        MenuConfig.selectionSearchEnabled = enabled;
    }

    public static boolean isSelectionSearchEnabled(){
        return MenuConfig.selectionSearchEnabled;
    }

    /**
     * 是否展示划词光标
     */
    private void setCursorEnabled(boolean enabled) {
        MenuConfig.cursorEnabled = enabled;
    }

    /**
     * 设置是否拦截ContextMenu，展示划词菜单
     */
    public static void setContextMenuEnabled(boolean contextMenuEnabled) {
        MenuConfig.contextMenuEnabled = contextMenuEnabled;
    }

    public static boolean isContextMenuEnabled(){
        return MenuConfig.contextMenuEnabled;
    }

    /**
     * 设置默认的语言，当获取到的划词内容不能判断出所属语种时将采用此默认语种进行切词
     *
     * @param lang 语种
     */
    public static void setDefaultLang(String lang) {
        MenuConfig.defaultLang = lang;
    }



    /**
     * 解析出当前的语种信息
     */
    public static String resolveLanguage(final SelectableView view) {
        // Returns MenuConfig.defaultLang unless it is still "unknow". In that case it returns
        // SplitController.DEF_LANG and stores that value in MenuConfig.
        String lang = MenuConfig.defaultLang;
        if ("unknow".equals(lang)) {
            //未主动设置过语种时采用默认语种
            if(!"unknow".equals(MenuConfig.defaultLang)){
                 lang = MenuConfig.defaultLang;
                SplitController.DEF_LANG = lang;
            }else {
                lang = SplitController.DEF_LANG;
                MenuConfig.defaultLang = lang;
            }
        }
        return lang;
    }


    /**
     * 圈选划词事件回调
     */
    public void onSelectionTriggered(final SelectableView view) {
        //如果未开启查词功能，则不触发
        if (!MenuConfig.selectionSearchEnabled) {
            return;
        }

        //暂用于防止ContextMenu和SelectionCursor两个Controller都相应的情况
        if(System.currentTimeMillis() - lastTriggerTime < MIN_INTERVAL_MS){
            return;
        }
        lastTriggerTime = System.currentTimeMillis();

        if (!floatWindowController.isInited()) {
            // The window is set up on the first trigger only, using the view that caused that
            // trigger.
            floatWindowController.init(view);
        }

        if (floatWindowController.isShowing()) {
            // A trigger that arrives while the menu is showing works as a toggle: it hides the
            // menu rather than reopening it.
            floatWindowController.hideCursor();

        } else {
            // The view is marked active before anything is shown, so the static hideActiveMenu can
            // close this menu from anywhere.
            activeView = view;

            // 预先占位 loading view
            ((AbsFloatWindow) floatWindowController.getLoadingView()).setPendingShow(true);

            try {
                // 展示选择区域的光标和划词菜单
                if (selectionCursorController.showSelection()) {
                    floatWindowController.onSearchEvent(resolveLanguage(view));

                    //统计start
                    StatisticsManager.getInstance().onEvent(view.getContext(), "search_word");
                    //统计end
                } else {
                    floatWindowController.hideCursor();
                }
            } catch (Exception e) {
                // Exceptions while showing or searching are printed and not rethrown, and
                // activeView keeps the value set above.
                e.printStackTrace();
            }
        }
    }


    /**
     * 展示长按菜单
     */
    public boolean onContextMenuTriggered(final SelectableView view){
        // Returns false only when context menus are disabled. Every other path returns true,
        // including the early return for a trigger that came too soon.
        if(!MenuConfig.contextMenuEnabled){
           return  false;
        }

        if(System.currentTimeMillis() - lastTriggerTime < MIN_INTERVAL_MS){
            // Unlike the selection path, a trigger that comes too soon still reports true, meaning
            // the long press counts as handled.
            return true;
        }
        lastTriggerTime = System.currentTimeMillis();

        if(!floatWindowController.isInited()){
            floatWindowController.init(view);
        }

        //当前如果有菜单已经打开,先隐藏当前打开的菜单
        hideActiveMenu();

        //然后再判断当前控制器是否正在展示
        if(floatWindowController.isShowing()){
            floatWindowController.hideCursor();
        }else {
            try {
                // The view becomes active before the cursor is shown, because the hideActiveMenu
                // call just above has already cleared any previous active view.
                activeView  =  view;

                if (selectionCursorController.showSelectionCursor()) {
                    // The context menu opens only if showSelectionCursor reports success.
                    floatWindowController.showContextMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

}
