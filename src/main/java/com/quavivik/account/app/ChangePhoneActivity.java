/*
 * Shows the currently bound phone number in an editable field and lets the user start changing it
 * through BindPhoneActivity. The number arrives in the launching intent. After the bind screen
 * returns RESULT_OK, the field is refilled from the account's stored user info rather than from
 * what was typed.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener
{
	public static final String EXTRA_VALUE_PHONE_NUMBER = "extra_phone_number";
	private TextView mTitle;
	private EditText mEdit;
	private Button mBtn;
	private String mPhoneNumber;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		handleIntentData( getIntent() );
		// The views used below are looked up in onInitView, so they must be set by the time
		// super.onCreate returns.
		super.onCreate( savedInstanceState );

		setTitle( R.string.account_change_mobile_title );
		mTitle.setText( R.string.hj_account_change_phone_label );
		mEdit.setText( mPhoneNumber );
		mBtn.setOnClickListener( this );
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		AccountBIHelper.getInstance().buildEvent( ChangePhoneActivity.this, "phonebind_change_show" ).commit();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		AccountBIHelper.getInstance().buildEvent( ChangePhoneActivity.this, "phonebind_change_return" ).commit();
	}

	@Override
	protected int onLoadContentViewResId()
	{
		return R.layout.hj_account_avtivity_change_phone;
	}

	@Override
	protected void onInitView()
	{
		mTitle = ( TextView )findViewById( R.id.hj_account_change_phone_title );
		mEdit = ( EditText )findViewById( R.id.hj_account_change_phone_number );
		mBtn = ( Button )findViewById( R.id.hj_account_change_phone_btn );
	}

	@Override
	protected void onApplyTheme()
	{
		super.onApplyTheme();
		mEdit.setTextColor( AccountTheme.mainNormalColor );
		mEdit.setHintTextColor( AccountTheme.mainThinColor );
		mBtn.setBackgroundResource( AccountTheme.buttonBgId );
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		handleIntentData( intent );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// 999 matches the request code used in onClick. On success the field shows the mobile
		// number now held by AccountManager.
		if ( requestCode == 999 && resultCode == Activity.RESULT_OK )
		{
			mEdit.setText( AccountManager.instance().getUserInfo().getMobile() );
		}
	}

	@Override
	public void onClick( View v )
	{
		if ( v.getId() == R.id.hj_account_change_phone_btn )
		{
			Intent intent = new Intent( this, BindPhoneActivity.class );
			// The trimmed field text sets the mode of BindPhoneActivity: an empty value opens it
			// in bind mode, and anything else opens it in change mode.
			intent.putExtra( BindPhoneActivity.EXTRA_STRING_BIND_PHONE_NUMBER, mEdit.getText().toString().trim() );
			startActivityForResult( intent, 999 );
		}
	}

	@Override
	protected void handleIntentData( Intent intent )
	{
		super.handleIntentData( intent );
		// Unlike BindPhoneActivity, this reads the extra even when the intent has no extras, so a
		// missing number resets mPhoneNumber to null.
		if ( intent != null )
		{
			mPhoneNumber = intent.getStringExtra( EXTRA_VALUE_PHONE_NUMBER );
		}
	}
}
