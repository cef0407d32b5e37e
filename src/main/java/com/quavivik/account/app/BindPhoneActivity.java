/*
 * Collects a phone number and country code for binding a new number or replacing a bound one, then
 * hands off to SMS validation. The mode depends on whether the launching intent carries a bound
 * number: empty means bind and non-empty means change. The title, the button text and the
 * analytics event names all follow that choice. Country name and code come from the intent or from
 * the country picker result. They are shown with a leading plus, while the code sent onward has
 * the plus stripped. When SMS validation reports success, this screen returns RESULT_OK and
 * closes.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.view.ClearEditText;

/**
 * 手机号绑定页面
 * 
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * 修改:标志手机号为绑定手机号参数
	 */
	public static final String EXTRA_STRING_BIND_PHONE_NUMBER = "extra_bind_phone_number";

	/**
	 * 国家名称
	 */
	public final static String EXTRA_STRING_COUNTRY_NAME = "extra_bind_phone_country_name";
	/**
	 * 国家编号
	 */
	public final static String EXTRA_STRING_COUNTRY_NUM = "extra_bind_phone_country_num";

	/**
	 * These request codes tie each startActivityForResult call in onClick to its matching branch
	 * in onActivityResult.
	 */
	public static final int REQUEST_CODE_BY_COUNTRY_SELECT = 1000;
	public final static int REQUEsT_CODE_BY_SMS_VAlID_BIND = 1002;
	/**
	 * 手机号
	 */
	private String mPhoneNum;

	/**
	 * 绑定的手机号
	 */
	private String mBindPhoneNum;

	/**
	 * 绑定按钮
	 */
	private Button mbt;

	/**
	 * 手机号输入框
	 */
	private ClearEditText mEditPhoneNum;

	/**
	 * 国家选择按钮
	 */
	private View mCountryBtn;

	/**
	 * 国家名称显示
	 */
	private TextView mCountryName;

	/**
	 * 国家号码显示
	 */
	private TextView mCountryNum;

	/**
	 * 国家名称
	 */
	private String cName;
	/**
	 * 国家编号
	 */
	private String cNum;

	/**
	 * 跳转至本界面的提示语
	 */
	private String mTipText;
	/**
	 * 跳转至本界面的提示语显示
	 */
	private TextView mTipTv;

	/**
	 * 启动绑定页面
	 */
	public static void start( Activity activity )
	{
		activity.startActivity( new Intent( activity, BindPhoneActivity.class ) );
	}

	/**
	 * The tip text travels under the literal key bind_phone_tip_text, which handleIntentData reads
	 * back. A non-empty tip marks the analytics source as more and makes the tip view visible.
	 */
	public static void startActivityForResult( Activity activity, String tipText, int requestCode )
	{
		Intent intent = new Intent( activity, BindPhoneActivity.class );
		intent.putExtra( "bind_phone_tip_text", tipText );
		activity.startActivityForResult( intent, requestCode );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Extras are read ahead of super.onCreate, so mBindPhoneNum and the country fields are
		// already set when the base setup and the title choice below use them.
		handleIntentData( getIntent() );
		super.onCreate( savedInstanceState );
		if ( TextUtils.isEmpty( mBindPhoneNum ) )
		{
			// 标题 绑定手机号码
			setTitle( R.string.bind_phone_num );
		}
		else
		{
			// 更换手机号码
			setTitle( R.string.change_phone_num );
		}
	}

	@Override
	protected void handleIntentData( Intent intent )
	{
		super.handleIntentData( intent );
		// Without extras the fields keep their previous values, so a new intent that lacks extras
		// does not clear them.
		if ( intent != null && intent.getExtras() != null )
		{
			mBindPhoneNum = intent.getStringExtra( EXTRA_STRING_BIND_PHONE_NUMBER );
			cName = intent.getStringExtra( EXTRA_STRING_COUNTRY_NAME );
			cNum = intent.getStringExtra( EXTRA_STRING_COUNTRY_NUM );
			mTipText = intent.getStringExtra( "bind_phone_tip_text" );
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if ( TextUtils.isEmpty( mBindPhoneNum ) )
		{
			// The source is account when no tip text was passed and more otherwise.
			AccountBIHelper.getInstance().buildEvent( this, "mobile_bind_show" )
					.addExtData( "source", TextUtils.isEmpty( mTipText ) ? "account" : "more" ).commit();
		}
		else
		{
			AccountBIHelper.getInstance().buildEvent( this, "phonebind_show" ).commit();
		}
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		handleIntentData( intent );
	}

	@Override
	protected int onLoadContentViewResId()
	{
		return R.layout.hj_account_activity_bind_phone;
	}

	@Override
	protected void onInitView()
	{
		initView();
		updateView();
	}

	@Override
	protected void onApplyTheme()
	{
		super.onApplyTheme();
		mEditPhoneNum.setTextColor( AccountTheme.mainNormalColor );
		mEditPhoneNum.setHintTextColor( AccountTheme.mainThinColor );
		mbt.setBackgroundResource( AccountTheme.buttonBgId );
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if ( TextUtils.isEmpty( mBindPhoneNum ) )
		{
			AccountBIHelper.getInstance().buildEvent( this, "mobile_bind_return" )
					.addExtData( "source", TextUtils.isEmpty( mTipText ) ? "account" : "more" )
					.commit();
		}
		else
		{
			AccountBIHelper.getInstance().buildEvent( this, "phonebind_return" ).commit();
		}
	}

	@Override
	protected void onDestroy()
	{
		setResult( Activity.RESULT_OK );
		super.onDestroy();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		if ( requestCode == REQUEST_CODE_BY_COUNTRY_SELECT && resultCode == RESULT_OK )
		{
			// A RESULT_OK with no data leaves the current country unchanged.
			if ( data == null )
			{
				return;
			}
			cName = data.getStringExtra( EXTRA_STRING_COUNTRY_NAME );
			cNum = data.getStringExtra( EXTRA_STRING_COUNTRY_NUM );
			updateView();
		}

		else if ( requestCode == REQUEsT_CODE_BY_SMS_VAlID_BIND && resultCode == RESULT_OK )
		{
			// Passing RESULT_OK up tells a caller that launched this screen for a result, such as
			// ChangePhoneActivity with code 999, that the number was validated.
			setResult( Activity.RESULT_OK );
			finish();
		}
	}

	@Override
	public void onClick( View v )
	{
		if ( v.getId() == R.id.bind_phone_bt )
		{
			if ( !checkInput() )
			{
				return;
			}
			Intent intent = new Intent( this, SMSValidActivity.class );
			intent.putExtra( "extra_sms_valid_phone_num", mPhoneNum );
			intent.putExtra( "extra_sms_valid_bind_phone_num", mBindPhoneNum );
			intent.putExtra( "extra_sms_valid_bind_tip", mTipText );
			// The country code is sent without a plus. With no country chosen it falls back to 86.
			intent.putExtra( "extra_sms_valid_bind_country_num", checkStartWithPlus( cNum, false ) );
			startActivityForResult( intent, REQUEsT_CODE_BY_SMS_VAlID_BIND );
		}

		else if ( v.getId() == R.id.bind_phone_country_button )
		{
			startActivityForResult( new Intent( BindPhoneActivity.this, CountrySelectListActivity.class ), REQUEST_CODE_BY_COUNTRY_SELECT );
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		mEditPhoneNum = ( ClearEditText )findViewById( R.id.bind_phone_num );
		mbt = ( Button )findViewById( R.id.bind_phone_bt );

		if ( TextUtils.isEmpty( mBindPhoneNum ) )
		{
			mbt.setText( R.string.bind_phone_num );
		}
		else
		{
			mbt.setText( R.string.change_phone_num );
		}

		mbt.setOnClickListener( this );
		mCountryBtn = findViewById( R.id.bind_phone_country_button );
		mCountryBtn.setOnClickListener( this );
		mCountryName = ( TextView )findViewById( R.id.bind_phone_country_name );
		mCountryNum = ( TextView )findViewById( R.id.bind_phone_country_num );

		mTipTv = ( TextView )findViewById( R.id.bind_phone_tip_text_view );
	}

	private void updateView()
	{
		if ( TextUtils.isEmpty( cName ) )
		{
			mCountryName.setText( R.string.hj_account_bind_phone_country_name_default );
		}
		else
		{
			mCountryName.setText( cName );
		}

		if ( TextUtils.isEmpty( cNum ) )
		{
			mCountryNum.setText( R.string.hj_account_bind_phone_country_num_default );
		}
		else
		{
			// The displayed code always has a leading plus, so a stored 81 is shown as +81.
			mCountryNum.setText( checkStartWithPlus( cNum, true ) );
		}
		if ( !TextUtils.isEmpty( mTipText ) )
		{
			mTipTv.setText( mTipText );
			mTipTv.setVisibility( View.VISIBLE );
		}
		else
		{
			mTipTv.setVisibility( View.GONE );
		}
	}

	private boolean checkInput()
	{
		// Only emptiness is checked. The text is stored in mPhoneNum exactly as typed, without
		// trimming, and onClick sends it on.
		mPhoneNum = mEditPhoneNum.getText().toString();
		if ( TextUtils.isEmpty( mPhoneNum ) )
		{
			Toast.makeText( this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT ).show();
			return false;
		}
		return true;
	}

	/**
	 * 国别前缀+号判断
	 * 
	 * @param str
	 *            例如：+86
	 * @param iscon
	 *            true:确保有+；false：去除+
	 * @return 处理后的国别前缀，为空时返回默认的86
	 */
	private String checkStartWithPlus( String str, boolean iscon )
	{
		// Null or empty input yields the default code: +86 when adding a plus and 86 when removing
		// it. Otherwise one leading plus is added or removed, and surrounding spaces are trimmed
		// last. For example, +81 with iscon false becomes 81, and 81 with iscon true becomes +81.
		if ( TextUtils.isEmpty( str ) )
		{
			return iscon ? "+86" : "86";
		}
		String codeNum = str;
		if ( iscon )
		{
			if ( !str.startsWith( "+" ) )
			{
				codeNum = "+" + str;
			}
		}
		else
		{
			if ( str.startsWith( "+" ) )
			{
				codeNum = str.substring( 1, str.length() );
			}
		}

		return codeNum.trim();
	}
}
