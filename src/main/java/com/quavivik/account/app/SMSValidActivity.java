/*
 * Binds a phone number to the signed-in account after SMS verification. The intent supplies the
 * phone number, country code, any already bound number and a tip text. The bound number switches
 * the title and the analytics event names between first-bind and change wording, and the tip text
 * only sets the "source" value. A code request on the code field sends an SMS to the formatted
 * number, and the button sends the typed code to the bind API. On success the cached user's mobile
 * is updated, the static listener on RegisterPhoneDialog is told, and the activity finishes with
 * RESULT_OK.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.RegisterPhoneDialog;

/**
 * Receives button clicks and code-request callbacks from the CheckSignEdittext. Its state comes
 * from the intent extras below and from the typed code.
 */
public class SMSValidActivity extends BaseActivity implements View.OnClickListener, CheckSignEdittext.CheckSignListener {
	public static final String EXTRA_STRING_PHONE_NUM = "extra_sms_valid_phone_num";
	public static final String EXTRA_STRING_BIND_PHONE_NUM = "extra_sms_valid_bind_phone_num";
	public static final String EXTRA_STRING_BIND_PHONE_COUNTRY_NUM = "extra_sms_valid_bind_country_num";
	public static final String EXTRA_STRING_BIND_PHONE_TIPS = "extra_sms_valid_bind_tip";
	private CheckSignEdittext mCheckSignEdittext;
	private Button mBtn;
	private String mPhoneNum;
	private String mCountryNum;
	private String mSmsCode;
	/**
	 * Number already bound to the account. Null or empty means a first bind rather than a change.
	 */
	private String mBindPhoneNum;
	/**
	 * Read only to pick the analytics "source": empty gives "account", anything else gives "more".
	 */
	private String mTipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TextUtils.isEmpty treats null as empty, so with no bound-number extra the "bind" title
		// is shown.
		if (TextUtils.isEmpty(mBindPhoneNum)) {
			setTitle(R.string.bind_phone_num);
		} else {
			setTitle(R.string.change_phone_num);
		}
	}

	@Override
	protected int onLoadContentViewResId() {
		return R.layout.hj_account_activity_sms_valid;
	}

	@Override
	protected void onInitView() {
		initView();
	}

	@Override
	protected void handleIntentData(Intent data) {
		super.handleIntentData(data);
		// Extras are read only when the intent carries a bundle. Otherwise the fields stay null,
		// and every check below treats null as empty.
		if (data != null && data.getExtras() != null) {
			mPhoneNum = data.getStringExtra(EXTRA_STRING_PHONE_NUM);
			mBindPhoneNum = data.getStringExtra(EXTRA_STRING_BIND_PHONE_NUM);
			mTipText = data.getStringExtra(EXTRA_STRING_BIND_PHONE_TIPS);
			mCountryNum = data.getStringExtra(EXTRA_STRING_BIND_PHONE_COUNTRY_NUM);
		}
	}

	@Override
	protected void onApplyTheme() {
		super.onApplyTheme();

		// Dereferences the views set in initView, so it must run after onInitView or it throws a
		// NullPointerException.
		mCheckSignEdittext.getEditText().setTextColor(AccountTheme.mainNormalColor);
		mCheckSignEdittext.getEditText().setHintTextColor(AccountTheme.mainThinColor);
		mBtn.setBackgroundResource(AccountTheme.buttonBgId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_phone_bt) {
			bindPhone();
		}
	}

	protected void initView() {
		mCheckSignEdittext = (CheckSignEdittext) findViewById(R.id.bind_phone_check_sign);
		mCheckSignEdittext.setListener(SMSValidActivity.this);
		mBtn = (Button) findViewById(R.id.bind_phone_bt);
		mBtn.setOnClickListener(this);
	}

	@Override
	public void onGetCheckSign() {
		// Only emptiness of the phone number is checked here. The country code is not checked.
		if (TextUtils.isEmpty(mPhoneNum)) {
			Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
			return;
		}
		// The number is sent as "+", country code, a space, then the number. For example "86" and
		// "13800000000" become "+86 13800000000".
		AccountAPI.sendSMSAuthCode(1004, "+"+mCountryNum+" "+mPhoneNum, new AccountApiCallBack<BaseAccountModel>(SMSValidActivity.this) {

			@Override
			public void onRequestStart() {
				super.onRequestStart();

				// The countdown starts when the request begins, before any reply. onRequestFail
				// ends it so the user can ask for a code again.
				mCheckSignEdittext.startCountdown();
				//获取验证码
			}

			@Override
			public void onRequestSuccess(BaseAccountModel model, int requestCode) {
				Toast.makeText(SMSValidActivity.this, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
				// The same branch on the bound number in each callback picks first-bind events
				// (with result and source) or change events.
				if (TextUtils.isEmpty(mBindPhoneNum)) {
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "mobile_bind_sign_code").addExtData("result", "success")
							.addExtData("source", TextUtils.isEmpty(mTipText) ? "account" : "more").commit();
				}else{
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "phonebind_getcode").commit();
				}
			}

			@Override
			public boolean onRequestFail(BaseAccountModel model, int requestCode) {
				super.onRequestFail(model, requestCode);
				mCheckSignEdittext.endCountdown();
				if (TextUtils.isEmpty(mBindPhoneNum)) {
					// The failure event also records the server's return code from the model.
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "mobile_bind_sign_code").addExtData("result", "fail")
							.addExtData("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
							.addExtData("return_code", String.valueOf(model.getCode())).commit();
				}else{
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "phonebind_getcode_fail").commit();
				}
				return true;
			}
		});
	}

	/**
	 * 绑定手机
	 */
	private void bindPhone() {
		// checkInput also stores the typed code in mSmsCode, which the request below sends.
		if (!checkInput()) {
			return;
		}
		AccountAPI.bindMobile(AccountManager.instance().getUserToken(), "+"+mCountryNum+" "+mPhoneNum, mSmsCode, new AccountApiCallBack<BaseAccountModel>(SMSValidActivity.this) {
			@Override
			public void onRequestSuccess(BaseAccountModel model, int requestCode) {
				Toast.makeText(SMSValidActivity.this, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
				// The listener is a static slot on RegisterPhoneDialog and may be unset, hence the
				// null check on every use.
				if (RegisterPhoneDialog.getOnBindFinishListener() != null) {
					RegisterPhoneDialog.getOnBindFinishListener().onSuccess(mPhoneNum);
				}
				// The new number is written to the cached user info before commitModify is called,
				// so later reads see it.
				AccountManager.instance().getUserInfo().setMobile(mPhoneNum);
				AccountManager.instance().commitModify();
				if (TextUtils.isEmpty(mBindPhoneNum)) {
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "mobile_bind_vertify").addExtData("result", "success")
							.addExtData("source", TextUtils.isEmpty(mTipText) ? "account" : "more").commit();
				}else{
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "phonebind_change").commit();
				}
				// Only success finishes the screen with RESULT_OK. A failure leaves it open for
				// another try.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public boolean onRequestFail(BaseAccountModel model, int requestCode) {
				super.onRequestFail(model, requestCode);
				if (RegisterPhoneDialog.getOnBindFinishListener() != null) {
					RegisterPhoneDialog.getOnBindFinishListener().onFail();
				}
				if (TextUtils.isEmpty(mBindPhoneNum)) {
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "mobile_bind_vertify").addExtData("result", "fail")
							.addExtData("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
							.addExtData("return_code", String.valueOf(model.getCode())).commit();
				}else{
					AccountBIHelper.getInstance().buildEvent(SMSValidActivity.this, "phonebind_change_fail").commit();
				}
				return true;
			}
		});
	}

	private boolean checkInput() {
		// Only an empty code is rejected. Length and format are left for the server to judge.
		mSmsCode = mCheckSignEdittext.getText().toString();
		if (TextUtils.isEmpty(mSmsCode)) {
			Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
