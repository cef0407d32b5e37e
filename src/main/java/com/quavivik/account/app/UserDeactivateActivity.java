/*
 * Screen where the user confirms account deactivation: the submit button stays disabled and grey
 * until the agreement image is toggled to selected. Tapping submit opens a confirmation dialog,
 * and its confirming button sends a deactivation request carrying the current access token. On
 * success a second dialog is shown and RESULT_OK is set with the response; closing that dialog
 * finishes the screen. On failure the screen sets RESULT_CANCELED and finishes at once. Layout and
 * views are supplied through the BaseActivity hooks onLoadContentViewResId and onInitView.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.AccountSDKAPIRestVolleyCallback;
import com.quavivik.account.api.model.req.UserDeactivateRequest;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.account.view.CommonDialog;

import java.util.Map;

import app.core.AppConfig6;

public class UserDeactivateActivity extends BaseActivity {
	private ImageView mAgreement;
	private Button mSubmit;
	private Button mDismiss;
	private TextView mTitle;

	/**
	 * Started for a result, so the caller gets RESULT_OK or RESULT_CANCELED with the response
	 * under "user_deactivate_response".
	 */
	public static void startActivity(Activity activity, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, UserDeactivateActivity.class);
		activity.startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.hj_account_activity_userdeactivate_actiion_bar_title);
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.hj_account_activity_user_deactivate;
	}

	@Override
	protected void onInitView() {
		mAgreement = (ImageView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement);
		
		// The selected state of this image serves as the agreement flag, and the enabled state of
		// submit follows it.
		mAgreement.setSelected(false);
		
		mSubmit = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
		mSubmit.setTextColor(Color.GRAY);
		mSubmit.setEnabled(false);
		
		mDismiss = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_dismiss);
		
		mAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the agreement: the first tap selects it and makes submit enabled and
				// black, and a second tap reverts both.
				if (v.isSelected()) {
					mSubmit.setEnabled(false);
					mSubmit.setTextColor(Color.GRAY);
					v.setSelected(false);
				} else {
					mSubmit.setEnabled(true);
					mSubmit.setTextColor(Color.BLACK);
					v.setSelected(true);
				}
			}
		});
		
		mTitle = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement_tx);
		String appName = "";
		// Only this exact package uses the ralnotor app name; every other package gets the quavivik
		// one.
		if ("com.quavivik.ralnotor".equals(getPackageName())) {
			appName = getString(R.string.hj_account_user_deactivate_agreement_ralnotor_name);
			// The head title format takes the chosen app name as its only argument.
			mTitle.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, appName));
		} else {
			appName = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
			mTitle.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, appName));
		}
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();
		// Uses mDismiss, so this hook must run after onInitView has found it.
		mDismiss.setBackgroundResource(AccountTheme.buttonBgId);
	}
	
	/**
	 * This method and the two below take a View, the shape of a click handler bound by name; no
	 * listener is set for them here.
	 */
	public void onDismissBtnClicked(View view) {
		finish();
	}

	public void onDeactivateBtnClicked(View view) {
		// Shows the dialog only while submit is enabled, that is, while the agreement is selected.
		if (view.isEnabled()) {
			createHintDialog(this).show();
		}

	}

	public void onAgreementBtnClicked(View view) {
		UserDeactivateAgreementActivity.startActivity(this);
	}

	private CommonDialog createHintDialog(final Context context) {
		final CommonDialog mDialog = new CommonDialog(context);
		mDialog.setTitle(getString(R.string.hj_account_dialog_userdeactivate_hint_title));
		mDialog.setMessage(getString(R.string.hj_account_dialog_userdeactivate_hint_msg));
		// The right button uses the "left_btn_title" string and only dismisses; the left button
		// uses the "right_btn_title" string and performs the deactivation.
		mDialog.setRightButton(getString(R.string.hj_account_dialog_userdeactivate_hint_left_btn_title),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		mDialog.setLeftButton(getString(R.string.hj_account_dialog_userdeactivate_hint_right_btn_title),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();

						// The request carries the access token currently held by AppConfig6.
						AccountSDKAPI.getInstance().userDeactivate(context,
								UserDeactivateRequest.newInstance(AppConfig6.getInstance().getAccessToken()),
								new AccountSDKAPIRestVolleyCallback<UserDeactivateResponse>() {
									@Override
									public void onSuccess(int statusCode, UserDeactivateResponse responseData,
											Map<String, String> additionalData, boolean tokenExpired, long connectCost,
											String netName) {
										super.onSuccess(statusCode, responseData, additionalData, tokenExpired,
												connectCost, netName);
										// On success the screen stays open behind the submit
										// dialog; the result is already set, so any later finish
										// delivers RESULT_OK.
										createSubmitDialog(context).show(false);
										setResult(RESULT_OK, new Intent().putExtra("user_deactivate_response", responseData));
									}

									@Override
									public void onFail(int statusCode, UserDeactivateResponse responseData,
											Map<String, String> additionalData, boolean tokenExpired, long connectCost,
											String netName) {
										super.onFail(statusCode, responseData, additionalData, tokenExpired,
												connectCost, netName);
										// On failure no dialog is shown; the response, whatever it
										// holds, is returned with RESULT_CANCELED.
										setResult(RESULT_CANCELED, new Intent().putExtra("user_deactivate_response", responseData));
										finish();
									}
								});
					}
				});
		return mDialog;
	}

	private CommonDialog createSubmitDialog(final Context context) {
		final CommonDialog mDialog = new CommonDialog(context);
		mDialog.setTitle(getString(R.string.hj_account_dialog_userdeactivate_submit_title));
		mDialog.setMessage(getString(R.string.hj_account_dialog_userdeactivate_submit_msg));
		// Single-button dialog: its button dismisses the dialog and ends the screen.
		mDialog.setLeftButtonGone();
		mDialog.setRightButton(getString(R.string.hj_account_dialog_userdeactivate_hint_btn_title),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();

						// Finishing here delivers the RESULT_OK that onSuccess set.
						finish();
					}
				});
		return mDialog;
	}

}
