/*
 * Shows the deactivation agreement, filling the salutation, the body and the title with names
 * chosen by package: exactly com.quavivik.ralnotor gets the ralnotor strings and every other
 * package gets the quavivik ones. The body format receives the app name four times, and the title
 * reuses the head title format from the deactivation screen. It is opened with a plain
 * startActivity and returns no result.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;

public class UserDeactivateAgreementActivity extends BaseActivity {
	private TextView mAppellation;
	private TextView mContext;

    /**
     * Accepts any Context and starts without a request code, so nothing is returned to the caller.
     */
    public static void startActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, UserDeactivateAgreementActivity.class);
        context.startActivity(mIntent);
    }
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected int onLoadContentViewResId() {
		return R.layout.hj_account_activity_user_deactivate_agreement;
	}

	@Override
	protected void onInitView() {
		mAppellation = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_agreement_appellation);
		mContext = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_agreement_content);

		String appName = "";
		// Same exact package test as the deactivation screen, so both screens show the same app
		// name.
		if ("com.quavivik.ralnotor".equals(getPackageName())) {
			appName = getString(R.string.hj_account_user_deactivate_agreement_ralnotor_name);
			String appellation = getString(R.string.hj_account_user_deactivate_agreement_ralnotor_appellation);
			mAppellation.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_appellation_title, appellation));
			// All four arguments of the content format are the same app name.
			mContext.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content, appName, appName, appName, appName));
			setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, appName));
		} else {
			appName = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
			String appellation = getString(R.string.hj_account_user_deactivate_agreement_quavivik_appellation);
			mAppellation.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_appellation_title, appellation));
			mContext.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content, appName, appName, appName, appName));
			setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, appName));
		}
	}

	/**
	 * Only closes the screen; it sets no result.
	 */
	public void onDimissBtnClicked(View view) {
		finish();
	}
}
