/*
 * Hosts a screen whose window content is one inflated layout with a custom action bar and a
 * content container supplied by subclasses. onCreate hides the platform title, sets the subclass
 * layout, then asks for the container and an ActionBarHolder and wires the bar's icons and title
 * areas to the overridable click hooks. The first setContentView call becomes the window content.
 * Later calls add views into the container, so the container must exist before a second call. The
 * action bar helpers all act on the holder built in onCreate, so they only work after it.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;

/**
 * <h1>提供一个使用自定义ActionBar 的activity</h1> <h1>注意setContentView必须
 * 用于不包含setContentView 的view , 使用getContainerId 作为他的container </h1>
 * 
 */
public abstract class AbsActionBarActivity extends FragmentActivity{

	/**
	 * Receives every view passed to setContentView after the first one.
	 */
	private ViewGroup contentContainer;
	/**
	 * Stays null until the first setContentView call and decides whether later calls replace the
	 * window content or append to contentContainer.
	 */
	private View contentView;
	private ActionBarHolder actionBar;

	private static final int DOUBLE_CLICK_INTERVAL = 1000;// 双击事件间隔
	/**
	 * Time in milliseconds of the last action bar tap that did not count as a double tap; 0 until
	 * the first tap.
	 */
	long lastClickTime = 0;

	/**
	 * you should return the layout id
	 */
	protected abstract int getLayoutId();

	/**
	 * you should return an actionbar view
	 */
	protected abstract ActionBarHolder createActionBar();

	/**
	 * you should create a content container
	 */
	protected abstract ViewGroup createContentContainer();

	/**
	 * The woven form of onCreate that the closure AbsActionBarCreateAdviceTask runs.
	 */
	public static void onCreateAdvice(AbsActionBarActivity activity, Bundle bundle, JoinPoint joinPoint) {
		// Only forwards to the activity's own onCreate; the join point argument is not used.
		activity.onCreate(bundle);
	}

	/**
	 * The woven form of the setContentView call that the closure AbsActionBarContentViewAdviceTask runs.
	 */
	public static void setContentViewAdvice(AbsActionBarActivity activity, AbsActionBarActivity target, int layoutResID,
			JoinPoint joinPoint) {
		target.setContentView(layoutResID);
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		// The listeners below refer to this captured reference.
		final AbsActionBarActivity activity = this;
		super.onCreate(bundle);
		// Runs before setContentView because window features have to be requested before content
		// is added; Android rejects them afterwards.
		activity.requestNoTitleFeature();
		int layoutId = activity.getLayoutId();
		// contentView is still null here, so this layout becomes the window content and not a
		// child of the container.
		activity.setContentView(layoutId);
		activity.contentContainer = activity.createContentContainer();
		activity.actionBar = activity.createActionBar();

		// Starts with the subtitle shown in place of the right icon; INVISIBLE keeps the
		// subtitle's space in the bar while GONE collapses the icon.
		activity.actionBar.getRightIcon().setVisibility(View.GONE);
		activity.actionBar.getSubtitleView().setVisibility(View.INVISIBLE);
		OnClickListener mNavigationClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onNavigationClick();
			}
		};

		OnClickListener mActionClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onActionClick();
			}
		};

		// A first tap only records the time, and a second tap within 1000 ms calls onDoubleTap.
		// Taps at 5000, 5600 and 6200 ms: 5600-5000=600 fires onDoubleTap without resetting the
		// time, then 6200-5000=1200 records a new first tap.
		OnClickListener mDoubleListenr = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - activity.lastClickTime > DOUBLE_CLICK_INTERVAL) {
					activity.lastClickTime = System.currentTimeMillis();
				} else {
					activity.onDoubleTap();
				}
			}
		};

		OnClickListener mBackListenr = new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		};

		activity.actionBar.getRightIcon().setOnClickListener(mNavigationClickListener);
		// The end icon is the only bar view the holder allows to be null.
		if (activity.actionBar.getEndIcon() != null) {
			activity.actionBar.getEndIcon().setOnClickListener(mActionClickListener);
		}
		activity.actionBar.getNavigationView().setOnClickListener(mDoubleListenr);
		// The subtitle and the right icon share one listener, so onNavigationClick fires for
		// whichever of the two is showing.
		activity.actionBar.getSubtitleView().setOnClickListener(mNavigationClickListener);
		activity.actionBar.getLeftIcon().setOnClickListener(mBackListenr);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(layoutResID, null);
			super.setContentView(contentView);
		} else {
			// Reached only after the first call, so the new view is added to the container instead
			// of replacing the window content.
			contentContainer.addView(getLayoutInflater().inflate(
					layoutResID, null));
		}
	}

	/**
	 * 请求无抬头View
	 */
	protected void requestNoTitleFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 自动关闭输出键盘
		InputMethodManager im = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With nothing focused there is no window token to pass, so the keyboard is left alone.
		if (this.getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * 获得Actionbar
	 */
	public ActionBarHolder getActionBarHolder() {
		return actionBar;
	}

	/**
	 * 设置actionbar是否可见
	 */
	protected void setActionBarVisible(boolean visible) {
		// Toggles the whole bar and its extra view together; GONE lets the content use the freed
		// space.
		actionBar.navigationView
				.setVisibility(visible ? View.VISIBLE : View.GONE);
		actionBar.getExtraView().setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置“返回”图标是否显示。
	 */
	protected void setBackButtonVisible(boolean visible){
		actionBar.getLeftIcon().setVisibility(visible?View.VISIBLE:View.GONE);
		// The left icon and the back view always take opposite visibility, so only one of them
		// shows.
		actionBar.getBackView().setVisibility(visible?View.GONE:View.VISIBLE);
	}

	/**
	 * 设置左侧图标是否显示。
	 */
	protected void setLeftIconVisible(boolean visible) {
		actionBar.getLeftIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	/**
	 * 设置左侧图标。
	 */
	protected void setLeftIconResource(int resId) {
		actionBar.getLeftIcon().setImageResource(resId);
	}
	/**
	 * 设置左侧图标。
	 */
	protected void setLeftIconDrawable(Drawable drawable) {
		actionBar.getLeftIcon().setImageDrawable(drawable);
	}

	/**
	 * 获得actionbar id
	 */
	protected int getActionBarId() {
		return actionBar.navigationView.getId();
	}

	/**
	 * 获得content id
	 */
	protected int getContainerId() {
		// Subclasses use this id as the parent for fragments or views; it needs
		// createContentContainer to have run in onCreate.
		return contentContainer.getId();
	}

	@Override
	public void setContentView(View view) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(contentView);
		} else {
			contentContainer.addView(view);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(contentView, params);
		} else {
			contentContainer.addView(view, params);
		}
	}

	// /////////////////////////////////////////
	// change the actionbar text or icon
	// //////////////////////////////////////////

	protected void showTitle(int id) {
		// Brings the subtitle back and hides the right icon; showRightIcon does the reverse, so
		// the two always swap places.
		actionBar.getRightIcon().setVisibility(View.GONE);
		actionBar.getSubtitleView().setVisibility(View.VISIBLE);
		actionBar.getSubtitleView().setText(id);
	}

	protected void showTitleWithColor(int id, int color) {
		actionBar.getRightIcon().setVisibility(View.GONE);
		actionBar.getSubtitleView().setVisibility(View.VISIBLE);
		actionBar.getSubtitleView().setText(id);
		// color is a color resource id that is resolved through the resources, not a color value.
		actionBar.getSubtitleView().setTextColor(getResources().getColor(color));
	}

	protected void showTitle(CharSequence text) {
		actionBar.getRightIcon().setVisibility(View.GONE);
		actionBar.getSubtitleView().setVisibility(View.VISIBLE);
		actionBar.getSubtitleView().setText(text);
	}

	protected void showRightIcon(int id) {
		actionBar.getSubtitleView().setVisibility(View.INVISIBLE);
		actionBar.getRightIcon().setVisibility(View.VISIBLE);
		actionBar.getRightIcon().setImageResource(id);
	}

	protected void showRightIcon(Drawable drawable) {
		actionBar.getSubtitleView().setVisibility(View.INVISIBLE);
		actionBar.getRightIcon().setVisibility(View.VISIBLE);
		actionBar.getRightIcon().setImageDrawable(drawable);
	}

	protected void showEndIcon(int id) {
		// Unlike onCreate, this does not check for a null end icon, so it needs a holder that was
		// built with one.
		actionBar.getEndIcon().setVisibility(View.VISIBLE);
		actionBar.getEndIcon().setImageResource(id);
	}

	protected void showEndIcon(Drawable drawable) {
		actionBar.getEndIcon().setVisibility(View.VISIBLE);
		actionBar.getEndIcon().setImageDrawable(drawable);
	}

	protected void setCenterView(View view) {
		// Clears the bar container so the given view is its only child.
		actionBar.getContainer().removeAllViews();
		actionBar.getContainer().addView(view);
	}

	@Override
	public void setTitle(CharSequence text) {
		super.setTitle(text);
		// Updates both the activity title and the bar's title view; this needs onCreate to have
		// built the holder first.
		actionBar.getTitleView().setText(text);
	}

	@Override
	public void setTitle(int id) {
		super.setTitle(id);
		actionBar.getTitleView().setText(id);
	}

	protected void onNavigationClick() {
	}

	protected void onActionClick() {
	}

	/*
	 * 双击顶部事件
	 */
	protected void onDoubleTap() {

	}


	/**
	 * Groups the views of the custom action bar; the activity reads them through the getters and,
	 * in a few places, directly.
	 */
	public class ActionBarHolder {
		private View navigationView;
		private ViewGroup container;
		private ImageView leftIcon;
		private ImageView rightIcon;
		private ImageView endIcon;
		private TextView subtitleView;
		private TextView titleView;
		private View backView;
		private View extraView;

		public ActionBarHolder(View navigationView, ViewGroup container,
							   ImageView leftIcon, ImageView rightIcon, ImageView endIcon,
							   TextView subtitleView, TextView titleView, View backView, View extraView) {
			this.navigationView = navigationView;
			this.container = container;
			this.leftIcon = leftIcon;
			this.rightIcon = rightIcon;
			this.endIcon = endIcon;
			this.subtitleView = subtitleView;
			this.titleView = titleView;
			this.backView = backView;
			this.extraView = extraView;
			// All children except endIcon are required, and the check runs after the fields are
			// assigned, so a failing holder never reaches the activity.
			if (null == navigationView || null == container || null == leftIcon
					|| null == rightIcon || null == subtitleView
					|| null == backView || null == extraView|| null == titleView) {
				throw new NullPointerException(
						"one of the children in actionbar is null");
			}
		}

		public View getNavigationView() {
			return navigationView;
		}

		public ViewGroup getContainer() {
			return container;
		}

		public ImageView getLeftIcon() {
			return leftIcon;
		}

		public ImageView getRightIcon() {
			return rightIcon;
		}

		public ImageView getEndIcon() {
			return endIcon;
		}

		public TextView getSubtitleView() {
			return subtitleView;
		}

		public TextView getTitleView() {
			return titleView;
		}

		public View getBackView() {
			return backView;
		}

		public void setBackView(View backView) {
			this.backView = backView;
		}

		public View getExtraView() {
			return extraView;
		}
	}
}
