/*
 * Checks whether a newer app version exists and either opens UpgradeActivity or reports the result
 * to a callback. checkUpdate first looks at the server response cached in CheckVersionPreference.
 * If that response holds a forced upgrade newer than the installed version, the upgrade screen
 * opens at once; otherwise CheckUpdateTask posts a request through UpgradeApi on a background
 * thread, parses and caches the reply, and decides on the main thread whether to show the screen.
 * manualCheck runs ManualCheckTask, which reports to UpdateCallback instead of opening anything.
 * The constructor stores the notification icon and title in static fields that all instances
 * share.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.CheckUpdateParam;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;

/**
 * Application upgrade checker
 * 
 */
public class UpgradeChecker {

	/**
	 * Application context
	 */
	private Context context;

	/**
	 * App alias
	 */
	private String appAlias;

	/**
	 * Version check preference helper
	 */
	private CheckVersionPreference versionPreference;

	/**
	 * Version check callback
	 */
	private UpdateCallback callback;
	
	/**
	 * Version info
	 */
	private VersionInfo versionInfo;

	/**
	 * Notification icon resource id
	 */
	public static int notificationIconResId;

	/**
	 * Notification content text
	 */
	public static CharSequence notificationTitle = null;

	/**
	 * Init {@link UpgradeChecker} with application context
	 * 
	 * @param context
	 */
	public UpgradeChecker(Context context, int nfIconResId, CharSequence nftitle) {
		this.context = context;
		this.versionPreference = new CheckVersionPreference(context);
		
		// Validation runs after the context and preference helper are stored. An icon id of zero
		// or less, or a null title, throws before the static notification fields are touched.
		if (nfIconResId <= 0) {
			throw new IllegalArgumentException("invalid notificationIconResId");
		}
		
		if (nftitle == null) {
			throw new IllegalArgumentException("invalid notificationTitle");
		}
		
		// These fields are static, so each new checker overwrites the icon and title for every
		// other checker.
		notificationIconResId = nfIconResId;
		notificationTitle = nftitle;
	}

	/**
	 * Check upgrade manually and report the result to the callback
	 * 
	 * @param appAlias
	 *            app which get version information
	 */
	public void manualCheck(String appAlias, UpdateCallback callback) {
		// ManualCheckTask reads the callback from this field when it finishes, so a later call
		// replaces the callback that earlier running tasks will use.
		this.callback = callback;
		new ManualCheckTask().execute(new String[] { appAlias });
	}

	/**
	 * Check upgrade for the application
	 * 
	 * @param appAlias
	 *            app which get version information
	 */
	public void checkUpdate(String appAlias) {
		this.appAlias = appAlias;
		// Reads the last saved server response. fetchVersionInfo saves a response only when its
		// status is 0 and its version is nonzero.
		versionInfo = versionPreference.getVersionInfo();
		if (versionInfo != null && versionInfo.data != null) {
			int versionCode = UpgradeUtils.getVersionCode(context);
			// 强制升级
			if (versionInfo.data.isForceUpgrade) {
				// Example: with a cached forced version of 120 and an installed version of 118,
				// the upgrade screen opens without a network check. With an installed version of
				// 120 or higher, a fresh check runs instead.
				if (versionCode >= versionInfo.data.ver) {
					new CheckUpdateTask().execute(new String[] { appAlias });
				} else {
					// Passes true as the is_update_url extra. The paths that follow a fresh check
					// pass false.
					startUpgradeActivity(versionInfo, true);
				}
			} else {
				new CheckUpdateTask().execute(new String[] { appAlias });
			}

		} else {
			new CheckUpdateTask().execute(new String[] { appAlias });
		}
	}

	/**
	 * Start upgrade activity if upgrade is required
	 * 
	 * @param versionInfo
	 *            app upgrade version information
	 */
	public void startUpgradeActivity(VersionInfo versionInfo, boolean isRemeberUpdate) {
		Intent intent = new Intent(context, UpgradeActivity.class);
		// This flag lets startActivity work when the context is not an Activity, for example an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// appAlias is the field that checkUpdate sets, so it stays null if only manualCheck has
		// run.
		intent.putExtra("app_alias", appAlias);
		intent.putExtra("is_update_url", isRemeberUpdate);
		intent.putExtra("version", versionInfo);
		context.startActivity(intent);
	}

	/**
	 * check the update information for the app version, then to check it if
	 * exist.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	public class CheckUpdateTask extends AsyncTask {
		@Override
		@SuppressWarnings("unchecked")
		protected Object doInBackground(Object[] params) {
			// The params array arrives typed as Object[]. The cast works because both checkUpdate
			// and manualCheck pass a String[].
			return fetchVersionInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread once the background fetch has finished, so the upgrade
			// screen is started from there.
			handleVersionInfo((VersionInfo) result);
		}

		protected VersionInfo fetchVersionInfo(String... params) {
			if (params.length == 0)
				return null;

			VersionInfo info = null;
			String result = null;
			String appAlias = params[0];
			// The installed version code and the protocol version (101) are formatted with
			// IdFormatter. The channel and the user agent come from the AppConfig6 singleton.
			CheckUpdateParam param = new CheckUpdateParam.CheckUpdateParamBuilder()
					.appAlias(appAlias)
					.versionCode(
							IdFormatter
									.format(UpgradeUtils.getVersionCode(context)))
					.channel(UpgradeUtils.getChannel())
					.sdkVersion(
							IdFormatter
									.format(UpgradeUtils.getProtocolVersion()))
					.userAgent(AppConfig6.getInstance().getUserAgent())
					.build();
			// This call blocks the background thread, and the result is null if the request
			// failed.
			result = UpgradeApi.postVersionCheck(
					context.getApplicationContext(), param.toString());
			try {
				// Any exception thrown while parsing or saving is ignored, and info keeps whatever
				// value was assigned before the exception.
				info = JsonUtils.fromJson(
						result, VersionInfo.class);
				if (info != null && info.status == 0
						&& info.data != null && info.data.ver != 0) {
					// Only a successful response with a nonzero version is cached, so checkUpdate
					// never reads a zero-version entry saved here.
					versionPreference.saveVersionInfo(result);
				}
			} catch (Exception e) {
			}
			return info;
		}

		protected void handleVersionInfo(VersionInfo info) {
			// Null, empty or failed responses are dropped without any notice.
			if (info == null || info.data == null || info.status != 0)
				return;

			int versionCode = UpgradeUtils.getVersionCode(context);

			// Example: with an installed version of 118, a server version of 120 continues, while
			// a server version of 118 or 0 stops here.
			if (info.data.ver == 0 || info.data.ver <= versionCode) {
				return;
			}
			// A forced upgrade skips the ignored-version check below.
			if (info.data.isForceUpgrade) {
				startUpgradeActivity(info, false);
			} else {
				// A non-forced version equal to the stored ignored version is not shown.
				if (versionPreference.getIgnoredVersion() == info.data.ver) {
					return;
				}
				startUpgradeActivity(info, false);
			}
		}
	}

	/**
	 * Manual check task, reports the result to the callback
	 * 
	 */
	@SuppressWarnings("rawtypes")
	public class ManualCheckTask extends CheckUpdateTask {

		@Override
		protected void onPostExecute(Object result) {
			handleVersionInfo((VersionInfo) result);
		}

		@Override
		protected void handleVersionInfo(VersionInfo info) {
			// Without a callback the result is discarded, and this path never opens the upgrade
			// screen.
			if (callback == null)
				return;

			if (info != null && info.data != null && info.status == 0) {
				// A zero version is reported as latest, whereas the automatic path simply returns
				// in that case.
				if (info.data.ver == 0) {
					callback.onCheckResult(true, info);
					return;
				}
				try {
					int versionCode = UpgradeUtils.getVersionCode(context);
					// Example: an installed version of 120 against a server version of 118 or 120
					// reports latest, while against 121 it reports not latest.
					if (versionCode >= info.data.ver) {
						callback.onCheckResult(true, info);
					} else {
						callback.onCheckResult(false, info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			// Null, empty or nonzero-status responses are also reported as latest, with info
			// passed on unchanged, possibly as null.
			callback.onCheckResult(true, info);
		}
	}

	/**
	 * check result callback
	 * 
	 * 
	 */
	public interface UpdateCallback {
		public void onCheckResult(boolean isLatest, VersionInfo info);
	}
}
