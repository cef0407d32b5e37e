/*
 * Shows a download progress dialog that cannot be closed by touch outside, back or search. Its
 * layout and view ids come from the built-in resources or from UpgradeConfig, and setProgress
 * updates the bar and the percent label together.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.Insets;
import app.core.UpgradeConfig;

public class LoadingDialog extends Dialog {

	private ProgressBar progressBar;
	private Button confirmButton = null;
	private TextView percentView;

	public LoadingDialog(Context context) {
		super(context);
		initViews();

	}

	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		Insets layout = UpgradeConfig.getInsets();
		if (layout == null) {
			setContentView(R.layout.upgrade_my_loading_dialog);
			progressBar = (ProgressBar) findViewById(R.id.pro_bar);
			confirmButton = (Button) findViewById(R.id.confirm);
			percentView = (TextView) findViewById(R.id.progress);
		} else {
			// Insets values are read as ids: top is the layout, right the progress bar, bottom the
			// button and left the percent label.
			setContentView(layout.getTop());
			progressBar = (ProgressBar) findViewById(layout.getRight());
			confirmButton = (Button) findViewById(layout.getBottom());
			percentView = (TextView) findViewById(layout.getLeft());
		}
		if (UpgradeConfig.getSecondaryCode() > 0) {
			confirmButton.setBackgroundResource(UpgradeConfig.getSecondaryCode());

		}

		this.setCanceledOnTouchOutside(false);

		this.setCancelable(false);

		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The label appends ".0 %" to the whole number, so 42 shows as "42.0 %" while the bar is set
	 * to 42 on its own scale.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		percentView.setText(progress+".0 %");
	}

}
