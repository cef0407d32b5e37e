package app.core;

import android.widget.PopupWindow;

/**
 * 自定义的PopupView
 */

public interface PopupMenuView {

    /**
     * 展示
     */
    void show(SelectableView selectedView);

    /**
     * 特指在某个点上展示此菜单
     */
    void showAt(SelectableView selectedView, int x, int y, int heightOffset);

    /**
     * 在某个指定的VIEW旁边显示
     */
    void showAsDropDown(SelectableView selectedView, int xoff, int yoff, int referenceWidth);

    /**
     * 隐藏弹窗
     */
    void hide();

    /**
     * 更新范围
     *
     * @param x      x 坐标
     * @param y      Y坐标
     * @param width  新弹窗的宽度
     * @param height 新弹窗的高度
     * @param force  强制更新
     */
    void updateLayout(int x, int y, int width, int height, boolean force);

    /**
     * 是否正在显示
     * @return 正在显示则返回true
     */
    boolean isShowing();

    /**
     * 获取菜单宽度
     */
    int getMenuWidth();

    /**
     * 获取菜单高度
     */
    int getMenuHeight();

    /**
     * 数据内部真正显示的容器
     */
    PopupWindow getPopupWindow();
}
