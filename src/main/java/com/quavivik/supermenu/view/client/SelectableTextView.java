/*
 * A TextView that turns taps into word-selection lookups and long presses into a context menu,
 * both handled by the SelectionMenuController it owns. onTouchEvent filters raw touches before
 * they become clicks: it rate-limits them, lets a tap dismiss an open menu, and separates taps
 * from long presses. Only then do performClick or the long-click path reach onClick and
 * onLongClick. The anchor view, touch point, SelectionInfo and listener lists are exposed through
 * SelectableView.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.quavivik.supermenu.controller.SelectionInfo;

import java.util.ArrayList;

import app.core.SelectableView;
import app.core.SelectionMenuController;

/**
 * 一个可选词的TextView
 * 
 */
public class SelectableTextView extends TextView implements SelectableView {
	// 限制点击频率，增强用户体验
	protected static long minTouchInterval = 350;

	// 选择词信息
	protected final SelectionInfo selectionInfo = new SelectionInfo();

	// 监听器
	protected final ArrayList<OnCursorDragListener> wordListeners = new ArrayList<OnCursorDragListener>();
	/**
	 * The getters below return these same list instances, so callers share them; adding one
	 * listener twice keeps two entries.
	 */
	protected final ArrayList<OnMenuDismissListener> selectionListeners = new ArrayList<OnMenuDismissListener>();

	/**
	 * The last touch point, relative to this view, is updated on every event before any filtering,
	 * so getTouchX and getTouchY also reflect touches that were ignored.
	 */
	private float touchX;

	private float touchY;

	/**
	 * Holds the time of the last accepted DOWN or CANCEL. It is used both for the rate limit on
	 * DOWN and to tell a tap from a long press on UP.
	 */
	private long lastActionTime = System.currentTimeMillis();

	// 控制点击功能是否可用
	private boolean wordEnable = true;

	// 控制长按功能是否可用
	private boolean longClickWordEnable = true;

	// 弹出菜单控制句柄
	public SelectionMenuController helper = new SelectionMenuController(this);

	/**
	 * Every constructor ends in init, so the click and long-click listeners are registered however
	 * the view is built or inflated.
	 */
	public SelectableTextView(Context context) {
		super(context);
		init();
	}

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** 必须调用的初始化函数 */
	public void init() {
		// The global context-menu switch seeds the per-view flag; setLongClickWordEnable can
		// change it only while that switch is on.
		longClickWordEnable = SelectionMenuController.isContextMenuEnabled();
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public View getAnchorView() {
		return this;
	}

	/**
	 * 设置点击功能是否可用
	 */
	public void setWordEnable(boolean enable) {
		// While global selection search is off, calls are ignored and the flag keeps its last
		// value.
		if (SelectionMenuController.isSelectionSearchEnabled()) {
			wordEnable = enable;
		}
	}

	public boolean isWordEnable() {
		return wordEnable;
	}

	/**
	 * 设置长按功能是否可用
	 */
	public void setLongClickWordEnable(boolean enable) {
		if (SelectionMenuController.isContextMenuEnabled()) {
			longClickWordEnable = enable;
		}
	}

	public boolean isLongClickWordEnable() {
		return longClickWordEnable;
	}

	@Override
	public CharSequence getDisplayText() {
		// Returns a window of up to 8 characters around the first cursor: 3 before it and 5 after.
		// Example: on a 20-character text, cursor 10 gives substring(7, 15) and cursor 1 gives (0,
		// 6). A cursor past the end, such as 10 on a 4-character text, gives start 7 and end 4, so
		// the whole text is returned instead.
		String data = this.getText().toString();
		int offset1 = selectionInfo.getCursor1();
		int start = offset1 > 3 ? offset1 - 3 : 0;
		int end = offset1 + 5 < data.length() ? offset1 + 5 : data.length();
		if (end >= start && end <= data.length()) {
			return data.substring(start, end);
		}
		return data;
	}

	@Override
	public CharSequence getHintText() {
		return selectionInfo.getSelectedText();
	}

	@Override
	public float getTouchX() {
		return touchX;
	}

	@Override
	public float getTouchY() {
		return touchY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		// 控制是否可以划词
		if (SelectionMenuController.isSelectionSearchEnabled() && wordEnable && (this.getAlpha() != 0)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// UP is consumed without reaching super, so the click comes only from this
				// performClick. It fires only when less than the long-press timeout has passed
				// since lastActionTime.
				if ((System.currentTimeMillis() - lastActionTime) < ViewConfiguration.getLongPressTimeout()) {
					// 只有系统不认定为长按事件，才处理此次点击
					this.performClick();
				}
				return true;
			case MotionEvent.ACTION_DOWN:
				// A DOWN within minTouchInterval (350 ms) of the last recorded action is swallowed
				// whole, so neither super nor the logic below sees it.
				if (System.currentTimeMillis() - lastActionTime < minTouchInterval) {
					// 控制点击频率，增强用户体验
					return true;
				}
				// Claims the shared activeView slot only when it is empty; an existing active view
				// stays.
				if (SelectionMenuController.activeView == null) {
					SelectionMenuController.activeView = this;
				}
				// 有菜单的情况下,第一次点击让菜单消失,再点击第二次才响应...
				if (SelectionMenuController.hideActiveMenu()) {
					// Super still sees this DOWN, but lastActionTime is not refreshed. The
					// following UP therefore clicks only if the previous recorded action was
					// within the long-press timeout.
					super.onTouchEvent(event);
					return true;
				}
			// A DOWN that passes both checks falls through to here, so it also stamps
			// lastActionTime.
			case MotionEvent.ACTION_CANCEL:
				// 取消打开，忽略
				lastActionTime = System.currentTimeMillis();
			case MotionEvent.ACTION_MOVE:
			default:
				break;
			}
			return super.onTouchEvent(event);
		}
		// A view that is disabled or fully transparent skips all filtering; a DOWN still closes
		// any open menu before super gets the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击后关闭菜单
			SelectionMenuController.hideActiveMenu();
		}
		return super.onTouchEvent(event);
	}

	/** 线程不安全 */
	@Override
	public int[] getLocationOnScreen() {
		getLocationInWindow(tempLocation);
		return tempLocation;
	}

	@Override
	public void addDragListener(OnCursorDragListener listener) {
		wordListeners.add(listener);
	}

	@Override
	public void addDismissListener(OnMenuDismissListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public SelectionInfo getSelectionInfo() {
		return selectionInfo;
	}

	@Override
	public ArrayList<OnCursorDragListener> getDragListeners() {
		return wordListeners;
	}

	@Override
	public ArrayList<OnMenuDismissListener> getDismissListeners() {
		return selectionListeners;
	}

	@Override
	public SelectionMenuController getMenuController() {
		return helper;
	}

	/** 点击产生词 */
	@Override
	public void onClick(View v) {
		// Repeats the gate from onTouchEvent, because performClick can also be called from outside
		// the touch path.
		if (SelectionMenuController.isSelectionSearchEnabled() && wordEnable && (this.getAlpha() != 0)) {
			helper.onSelectionTriggered(this);
		}
	}

	/** 长按弹出菜单 */
	@Override
	public boolean onLongClick(View v) {
		// Returning false when disabled leaves the event unconsumed; otherwise the controller's
		// result decides.
		if (SelectionMenuController.isContextMenuEnabled() && longClickWordEnable && (this.getAlpha() != 0)) {
			return helper.onContextMenuTriggered(this);
		}
		return false;
	}

}
