/*
 * On every global layout pass of an activity's first content child, compares the window's visible
 * height with the last seen value. When it changes, the child is resized to the visible height if
 * more than a quarter of the root is hidden, or back to the full root height otherwise. attach is
 * the only entry point, and the instance stays reachable through the listener it registers.
 */
package app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 软键盘弹出时按可见区域调整内容视图的高度
public class KeyboardResizer {

	public static void attach(Activity activity) {
		new KeyboardResizer(activity);
	}

	private int lastVisibleHeight;
	private View contentView;
	private FrameLayout.LayoutParams contentLayoutParams;

	private KeyboardResizer(Activity visibleActivity) {
		FrameLayout content = (FrameLayout)visibleActivity.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				adjustContentHeight();
			}
		});

		contentLayoutParams = (android.widget.FrameLayout.LayoutParams)contentView.getLayoutParams();
	}

	private void adjustContentHeight() {
		int visibleHeight = computeVisibleHeight();

		// lastVisibleHeight starts at 0, so the first layout pass with a non-zero visible height
		// always sets a height.
		if (visibleHeight != lastVisibleHeight) {
			int rootViewHeight = contentView.getRootView().getHeight();
			int softKeyboardHeight = rootViewHeight - visibleHeight;

			// For example, with a root of 1920: a visible height of 1000 hides 920, which is more
			// than 480, so the height becomes 1000; a visible height of 1800 hides 120, so the
			// height stays 1920.
			if (softKeyboardHeight > (rootViewHeight / 4)) {
				contentLayoutParams.height = rootViewHeight - softKeyboardHeight;
			} else {
				contentLayoutParams.height = rootViewHeight;
			}
			contentView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}
	}

	private int computeVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}

}
