/*
 * Helpers that check whether an app package is installed and whether a social login platform is
 * shown by the account options.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.HJAccountSDK;

public class AppUtils {

	/**
	 * Returns false for a null or empty name, or when the package manager has no such package.
	 * GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
	 */
	public static boolean checkAppExists(Context mContext, String packagename) {
		if (packagename == null || "".equals(packagename))
			return false;
		try {
			mContext.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A temporary account option, when present, overrides the SDK's root option. An unrecognized
	 * name stays false. platform must not be null, because a switch on a null string throws.
	 */
	public static boolean isPlatformEnable(String platform){
		boolean isEnable = false;
		AccountOption topOption = AccountManager.instance().getTemporaryAccountOption();
		AccountOption rootOption = HJAccountSDK.getInstance().getAccountOption();
		switch (platform) {
			case "wechat":
				isEnable = topOption != null ? topOption.isWeChatVisible() : rootOption.isWeChatVisible();
				break;
			case "weibo":
				isEnable = topOption != null ? topOption.isWeiboVisible() : rootOption.isWeiboVisible();
				break;
			case "qq":
				isEnable = topOption != null ? topOption.isQQVisible() : rootOption.isQQVisible();
				break;
		}
		return isEnable;
	}
}
