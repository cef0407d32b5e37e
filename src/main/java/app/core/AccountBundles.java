package app.core;

import app.core.fi;
import app.core.gv;

public class AccountBundles {
	/**
	 * With a null accountInfo, nothing is put into the bundle.
	 */
	public static gv toBundle(AccountInfo accountInfo) {
		gv bundle = fi.ˊ();
		if (accountInfo != null) {
			Logger.debug("accountInfo = " + accountInfo.toString());
			// The long userId is narrowed to int, so 2147483648 becomes -2147483648.
			bundle.putInt("id", (int) accountInfo.userId);
			bundle.putString("username", accountInfo.username);
			bundle.putString("nickname", accountInfo.nickname);
			bundle.putString("accessToken", accountInfo.accessToken);
			bundle.putString("refreshToken", accountInfo.refreshToken);
			bundle.putBoolean("anonymous", accountInfo.anonymous);
			bundle.putBoolean("thirdParty", accountInfo.thirdParty);
		}
		return bundle;
	}
}
