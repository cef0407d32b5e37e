/*
 * Screen for changing an existing password or setting a first one. mIsEverSetPassword, read from
 * SecureManager, decides the title, whether the old-password field shows, the new-password hint,
 * the API call and the success message. The confirm button checks the new password's length and
 * strength, then calls changePassword with the user token and old password, or setPassword. Both
 * calls report to one shared callback. On success it stores the returned tokens, marks the
 * password as changed, logs a BI event and closes the screen.
 */
package com.quavivik.account.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.ModifyPasswordResult;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,
		PasswordEditText.PasswordEditListener {

	/**
	 * Old-password input, shown only in modify mode.
	 */
	private PasswordEditText mPasswordEditText;
	private NewPasswordEditText mNewPasswordEditText;

	private String mPassword;
	private String mNewPassword;

	private Button mConfirmBt;

	/**
	 * True when SecureManager reports that a password was set before; this selects modify mode
	 * rather than set mode.
	 */
	private boolean mIsEverSetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the flag is already set if the base class builds the
		// views or applies the theme from there.
		mIsEverSetPassword = SecureManager.INSTANCE.isChangedPassword();
		super.onCreate(savedInstanceState);
		setTitle(mIsEverSetPassword ? R.string.modify_password : R.string.set_password);
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void onInitView() {
		initView();
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		// Uses the views found in initView, so onApplyTheme must run only after onInitView.
		mPasswordEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mPasswordEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		mPasswordEditText.getForgetView().setTextColor(AccountTheme.mainHighlightColor);
		mPasswordEditText.setPasswordControlDrawable(AccountTheme.iconPasswordShow, AccountTheme.iconPasswordHide);

		mNewPasswordEditText.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mNewPasswordEditText.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		mNewPasswordEditText.setPasswordVisibleControlResId(AccountTheme.iconPasswordShow,
				AccountTheme.iconPasswordHide);

		mConfirmBt.setBackgroundResource(AccountTheme.buttonBgId);
	}

	private void initView() {
		mPasswordEditText = (PasswordEditText) findViewById(R.id.modify_password_password);
		mPasswordEditText.setHint(getString(R.string.old_password));
		// The divider is hidden together with the old-password field, so set mode shows only the
		// new-password input.
		mPasswordEditText.setVisibility(mIsEverSetPassword ? View.VISIBLE : View.GONE);
		findViewById(R.id.edit_divider).setVisibility(mIsEverSetPassword ? View.VISIBLE : View.GONE);
		mNewPasswordEditText = (NewPasswordEditText) findViewById(R.id.modify_password_new_password);
		mNewPasswordEditText.setHint(mIsEverSetPassword ? R.string.setting_new_pwd : R.string.setting_login_pwd);
		mConfirmBt = (Button) findViewById(R.id.button_confirm);
		mPasswordEditText.setListener(this);
		mConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			// The old-password text is read in both modes; setPassword does not use it.
			mPassword = mPasswordEditText.getText().toString();
			mNewPassword = mNewPasswordEditText.getText().toString();
			// Accepts only 8 to 20 characters. For example, 7 or 21 characters is rejected with a
			// toast, and 8 or 20 passes to the strength check.
			if (TextUtils.isEmpty(mNewPassword) || mNewPassword.length() < 8 || mNewPassword.length() > 20) {
				Toast.makeText(ModifyPasswordActivity.this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
				mNewPasswordEditText.requestFocus();
				return;
			}
			// AccountUtils decides what counts as weak; the check runs only after the length check
			// passes.
			if (AccountUtils.checkWeakPwd(mNewPassword)) {
				Toast.makeText(ModifyPasswordActivity.this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
				mNewPasswordEditText.requestFocus();
				return;
			}
			if (mIsEverSetPassword) {
				postModifyPassword();
			} else {
				setPassword();
			}
		}
	}

	@Override
	public void onForgetPassword() {

	}

	@Override
	public void onTextChanged(CharSequence text) {

	}

	private void postModifyPassword() {
		// Sends the current user token with the old and new passwords.
		AccountAPI.changePassword(AccountManager.instance().getUserToken(), mPassword,
				mNewPassword, mModifyPasswordApiCallBack);
	}

	private void setPassword() {
		AccountAPI.setPassword(mNewPassword, mModifyPasswordApiCallBack);
	}

	/**
	 * Shared by both requests and created with the activity as its context, so success and failure
	 * handling are the same for change and set.
	 */
	AccountApiCallBack<ModifyPasswordResult> mModifyPasswordApiCallBack = new AccountApiCallBack<ModifyPasswordResult>(
			ModifyPasswordActivity.this) {

		@Override
		public boolean onRequestFail(ModifyPasswordResult result, int requestId) {
			super.onRequestFail(result, requestId);

			// Records a failed attempt with the server's result code; the base class's failure
			// handling has already run.
			AccountBIHelper.getInstance()
					.buildEvent(ModifyPasswordActivity.this, "account_password_modify")
					.addExtData("result", "fail")
					.addExtData("return_code", String.valueOf(result.getCode()))
					.commit();
			return true;
		}

		@Override
		public void onRequestSuccess(ModifyPasswordResult result, int requestId) {
			// post success
			AccountManager.instance().setUserToken(result.getAccessToken());
			AccountManager.instance().setRefreshToken(result.getRefreshToken());
			Toast.makeText(ModifyPasswordActivity.this,
					mIsEverSetPassword ? R.string.modify_password_success : R.string.set_password_success,
					Toast.LENGTH_SHORT).show();
			// Marks the password as changed, so the next time this screen opens it shows modify
			// mode.
			SecureManager.INSTANCE.setChangedPassword(true);
			AccountBIHelper.getInstance()
					.buildEvent(ModifyPasswordActivity.this, "account_password_modify")
					.addExtData("result", "success")
					.commit();
			ModifyPasswordActivity.this.finish();
		}
	};
}
