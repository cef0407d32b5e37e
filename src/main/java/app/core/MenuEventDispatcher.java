/*
 * Routes popup events to handlers. Each typed onEvent overload forwards its popup to onDispatch,
 * which does nothing by default. A subclass can override one overload per popup type, or override
 * onDispatch to handle them all in one place.
 */
package app.core;

/**
 * 菜单内部视图事件分派器
 */

public abstract class MenuEventDispatcher {

    /**
     * 供内部操作分发用
     */
    protected void onDispatch(PopupMenuView menuView) {

    }

    /**
     * 主动搜索事件
     */
    public void onEvent(SearchResultPopup view) {
        onDispatch(view);
    }

    /**
     * 主动翻译事件
     */
    public void onEvent(LoadingPopup view) {
        onDispatch(view);
    }


    /**
     * 扩展的类型  选词菜单
     */
    public void onEvent(SelectMenuPopup view) {
        onDispatch(view);
    }

    /**
     * 扩展的数据错误弹窗
     */
    public void onEvent(NoDataPopup view) {
        onDispatch(view);
    }
}
