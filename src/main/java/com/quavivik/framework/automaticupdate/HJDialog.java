/*
 * Builds a confirm/cancel dialog whose layout comes from the built-in resources or from view ids
 * set in UpgradeConfig. Constructors run initViews first because hideButton and setTexts use the
 * views it finds. Button taps pass RESULT_CANCEL or RESULT_CONFIRM to the callback, which then has
 * to dismiss the dialog itself. With no callback, either button just dismisses it.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.core.ExtendedInsets;
import app.core.UpgradeConfig;

public class HJDialog extends Dialog {

	public static final int RESULT_CANCEL = -1;
	/**
	 * The only rule is that this value differs from RESULT_CANCEL, so callbacks can tell the two
	 * buttons apart.
	 */
	public static final int RESULT_CONFIRM = -1 + 2458;

	public static final int HIDE_CANCEL_TYPE = 1;
	/**
	 * hideButton only acts on HIDE_CANCEL_TYPE, so this and any other value leave both buttons
	 * showing.
	 */
	public static final int TYPE_CONFIRM_ONLY = 2;

	private TextView descriptionView = null;
	private TextView titleView;
	private Button confirmButton = null;
	private Button cancelButton;

	private DialogCallback callback;

	public interface DialogCallback {

		public void onResult(int result);
	}

	public HJDialog(Context context) {
		super(context);
		initViews();
	}

	public HJDialog(Context context, int showType, DialogCallback callback) {
		super(context);
		initViews();
		this.callback = callback;
		hideButton(showType);
	}

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	public HJDialog(Context context, String title, String message, String confirm, String cancel) {
		super(context);
		initViews();
		setTexts(title, message, confirm, cancel);
	}

	public HJDialog(Context context, int hideType, DialogCallback callback, String title, String message, String confirm, String cancel) {
		super(context);
		initViews();
		this.callback = callback;
		hideButton(hideType);
		setTexts(title, message, confirm, cancel);
	}

	private void setTexts(String title, String message, String confirm, String cancel) {
		setTitleText(title);
		setDescriptionText(message);
		setConfirmText(confirm);
		setCancelText(cancel);
	}

	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The empty ColorDrawable replaces the default dialog frame, so only the inflated layout's
		// own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		ExtendedInsets layout = UpgradeConfig.getExtendedInsets();
		if (layout == null) {
			setContentView(R.layout.upgrade_my_dialog);
			descriptionView = (TextView) findViewById(R.id.description);
			titleView = (TextView) findViewById(R.id.title);
			cancelButton = (Button) findViewById(R.id.cancel);
			confirmButton = (Button) findViewById(R.id.confirm);

		} else {
			// The ExtendedInsets values are read as ids: first the layout, then description,
			// title, cancel and confirm views.
			setContentView(layout.getFirst());
			descriptionView = (TextView) findViewById(layout.getSecond());
			titleView = (TextView) findViewById(layout.getThird());
			cancelButton = (Button) findViewById(layout.getFourth());
			confirmButton = (Button) findViewById(layout.getFifth());
		}

		// Background resources are applied only when their id is positive, so 0 keeps the layout's
		// own button background.
		if (UpgradeConfig.getSecondaryCode() > 0) {
			confirmButton.setBackgroundResource(UpgradeConfig.getSecondaryCode());

		}

		if (UpgradeConfig.getPrimaryCode() > 0) {
			cancelButton.setBackgroundResource(UpgradeConfig.getPrimaryCode());

		}

		// The listener fields are assigned before constructor bodies run, so they are already set
		// when initViews uses them.
		confirmButton.setOnClickListener(confirmListener);
		cancelButton.setOnClickListener(cancelListener);

	}

	public void setNonCancelable(boolean force) {
		// Passing false changes nothing and does not undo an earlier true.
		if (force) {
			this.setCanceledOnTouchOutside(false);

			this.setCancelable(false);
			this.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true consumes back and search so neither can close the dialog;
					// other keys continue as normal.
					if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}

	}

	private void hideButton(int type) {
		switch (type) {
		case HIDE_CANCEL_TYPE:
			cancelButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setDescriptionText(String text) {
		if (UpgradeConfig.getTextBinder() == null) {
			descriptionView.setText(text);
		} else {
			// A configured text binder fills the description view itself in place of a plain
			// setText.
			UpgradeConfig.getTextBinder().bindText(descriptionView, text);
		}

	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When a callback is set the dialog stays open, so the callback decides whether to
			// dismiss it.
			if (callback != null) {
				callback.onResult(RESULT_CANCEL);
			} else {
				dismiss();
			}

		}
	};
	
	
			View.OnClickListener confirmListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onResult(RESULT_CONFIRM);
					} else {
						dismiss();
					}

				}
			};

}
