/*
 * Converts an AccountInfo into a React Native WritableMap of id, names, tokens and flags. A null
 * account yields an empty map.
 */
package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class AccountBundles {
	public static WritableMap toBundle(AccountInfo accountInfo) {
		WritableMap bundle = Arguments.createMap();
		if (accountInfo != null) {
			Logger.debug("accountInfo = " + accountInfo.toString());
			// The long userId is narrowed to int, which keeps only the low 32 bits: 4294967297
			// becomes 1.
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
