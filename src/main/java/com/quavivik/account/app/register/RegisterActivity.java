/*
 * Opens the registration page through the login activity's account web browser loader, passing the
 * "register" page name. One start clears any temporary account option and the other sets the given
 * one; both then load the same page.
 */
package com.quavivik.account.app.register;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.app.LoginActivity;

/**
 * 注册
 * 
 */
@Deprecated
public class RegisterActivity extends LoginActivity {

	public static final String REGISTER_HTML_INDEX_NAME				= "register"; // 注册主页
	
	/**
	 * 启动Activity
	 * 
	 * @param context Context
	 */
	public static void start(Context context) {
		AccountManager.instance().clearTemporaryOption();	// 清理临时配置
		loadAccountWebBrowser(context, REGISTER_HTML_INDEX_NAME); // 注册页使用LoginActivity来打开
	}

	/**
	 * 启动Activity*
	 * 
	 * @param context Context
	 * @param option AccountOption
	 */
	public static void start(Context context, AccountOption option) {
		AccountManager.instance().setTemporaryOption(option); // 设置临时配置
		loadAccountWebBrowser(context, REGISTER_HTML_INDEX_NAME);
	}

}
