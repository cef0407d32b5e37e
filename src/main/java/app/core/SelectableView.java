/*
 * Contract for a text view that supports word selection. It exposes what the selection and menu
 * controllers read: the anchor view, the text layout, the touch point, the screen position, the
 * bounds and the text. It also gives access to the view's menu controller, its selection state,
 * and the listener lists for cursor drags and menu dismissal. Because it extends the click and
 * long-click listener interfaces, an implementation handles its own taps and long presses.
 */
package app.core;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.view.ViewParent;

import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.view.CursorView;

import java.util.ArrayList;

/**
 * 可划词的View
 */

public interface SelectableView  extends View.OnClickListener,View.OnLongClickListener{
    /**
     * 默认展示的Item个数
     */
    int DEFAULT_ITEM_COUNT = 3;

    /**
     * 默认展示的菜单Item的最大个数
     */
    int MAX_ITEM_COUNT = 5;

    /**
     * 用于计算临时位置的临时数组
     */
    int[] tempLocation = new int[2];

    /**
     * 展示菜单所依附的View
     */
    View getAnchorView();

    /**
     * 获取用于用于标识此view是否经过了选择
     */
    SelectionInfo getSelectionInfo();

    /**
     * 获取自定义的浮层选字查词菜单控制器
     */
    SelectionMenuController getMenuController();

    /**
     * 各种可以影响文字位置的视觉参数 获取值
     */
    Layout getLayout();

    /**
     * 文字大小
     */
    float getTextSize();

    /**
     * 手指按下的位置（相对本view）
     */
    float getTouchX();

    /**
     * Vertical partner of getTouchX, in the same coordinates relative to this view.
     */
    float getTouchY();

    int[] getLocationOnScreen();

    /**
     * This method, getRight, getTop, getBottom and the two scroll getters have the same signatures
     * as the getters on android.view.View. A View subclass that implements the interface therefore
     * satisfies them without extra code.
     */
    int getLeft();

    int getRight();

    int getTop();

    int getBottom();

    int getScrollX();

    int getScrollY();

    /**
     * 需要支持查词的文本
     */
    CharSequence getText();

    /*
     * 用于获取提示语,必须实现
     */
    CharSequence getHintText();

    /**
     * 获取当前要查词的内容
     */
    CharSequence getDisplayText();

    /**
     * Like the bounds getters, this and getContext match View's own methods.
     */
    ViewParent getParent();

    Context getContext();

    /**
     * 选择游标拖动时需要通知的监听器
     */
    ArrayList<OnCursorDragListener> getDragListeners();


    /**
     * 选择菜单消失时需要通知的监听器
     */
    ArrayList<OnMenuDismissListener> getDismissListeners();

    /**
     * 添加光标拖动监听
     */
    void addDragListener(OnCursorDragListener adView);

    void addDismissListener(OnMenuDismissListener dismissListener);

    /**
     * 当可划词的View的选择菜单消失时回调
     */
    interface OnMenuDismissListener {

        /**
         * The closed popup is passed in, so one listener can tell apart menus from different
         * popups.
         */
        void onDismiss(PopupMenuView menuView);
    }

    /**
     * 监听选中文字的光标被拖动时的事件
     */
    interface OnCursorDragListener {

        /**
         * 拖动开始时的处理
         *
         * @param selectableView 自己
         * @param cursorView     被拖动的光标
         */
        void onDragStart(SelectableView selectableView, CursorView cursorView);

        /**
         * 拖动中的处理
         *
         * @param selectableView 自己
         * @param cursorView     被拖动的光标
         */
        void onDragMove(SelectableView selectableView, CursorView cursorView);

        /**
         * 拖动结束的处理
         *
         * @param selectableView 自己
         * @param cursorView     被拖动的光标
         */
        void onDragEnds(SelectableView selectableView, CursorView cursorView);
    }



}
