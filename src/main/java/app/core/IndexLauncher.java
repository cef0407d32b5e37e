/*
 * Opens the index screen on a tab chosen from the login state and passes the extras and data
 * through unchanged.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class IndexLauncher {

	private IndexLauncher() {

	}

	public static void openIndexWithLoginCheck(Context context, Bundle extras, Uri data) {
		// Tab 0 stays only when the user is logged in and either the flag is set or the user has
		// joined a group.
		int selectIndex = 0;
		boolean isLogin = AccountLoginManager.getInstance().isLoggedIn();

		// Tab 1 when not logged in, or when neither preference check passes
		if (!isLogin) {
			selectIndex = 1;
		} else if (!UserPreferences.getInstance().getFlag()
				&& !UserPreferences.getInstance().hasJoinedGroup(AccountLoginManager.getInstance().getUserId())) {
			selectIndex = 1;
		}

		PageNavigator.openIndexWithExtras(context, selectIndex, extras, data);
	}
}
