package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.app.BaseApplication;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppConfig6 {

	/**
	 * Access token header
	 */
	public static final String accessTokenHeader = "Access-Token";

	/**
	 * Device id header
	 */
	public static final String deviceIdHeader = "Device-Id";

	/**
	 * User agent header
	 */
	public static final String userAgentHeader = "User-Agent";

	// Preferences
	private static final String privacyStatusKey = "pref_privacy_status";
	private static final String accessTokenKey = "pref_access_token";
	private static final String userIdKey = "pref_user_id";

	// Device id type
	private static final int deviceIdType = 23;

	private static final String TAG = AppConfig6.class.getSimpleName();

	private static volatile AppConfig6 instance;

	private EnvironmentListener environmentListener;
	private HJEnvironment.Mode mode;
	private HJEnvironment environment;
	private Application application;
	private String userAgent;
	private Map<Integer, ModuleBase> modules = new LinkedHashMap<Integer, ModuleBase>();
	private String accessToken;
	private long userId;
	private boolean privacyAccepted;
	private boolean initialized;
	private String appVersion = "1.0.0";
	private String channel = "defaultchannel";

	/**
	 * Receives environment change broadcasts for this package
	 */
	private BroadcastReceiver envChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.quavivik.appmanager.env_changed".equals(intent.getAction())) {
				String packageName = intent
						.getStringExtra("package_name");
				int envCode = intent.getIntExtra("env_code",
						HJEnvironment.ENV_RELEASE.getCode());
				int modeCode = intent.getIntExtra("mode",
						HJEnvironment.Mode.MODE_NON_DEV.getCode());

				if (application.getPackageName().equals(packageName)) {
					mode = HJEnvironment.Mode.valueOf(modeCode);
					if (getEnvironment().getCode() != envCode) {
						environment = HJEnvironment.valueOf(envCode);
						if (environmentListener != null)
							environmentListener.onEnvironmentChanged(
									packageName, environment);
					}
				}
			}
		}
	};

	private AppConfig6() {
	}

	/**
	 * {@link AppConfig6} singleton instance
	 */
	public static AppConfig6 getInstance() {
		if (instance == null) {
			synchronized (AppConfig6.class) {
				if (instance == null) {
					instance = new AppConfig6();
				}
			}
		}
		return instance;
	}

	/**
	 * Initialize with application, app version and channel
	 * 
	 * @param application
	 * @param appVersion
	 * @param channel
	 */
	public void init(Application application, String appVersion, String channel) {
		this.initialized = true;
		this.application = application;
		this.appVersion = appVersion;
		this.channel = channel;

		// Register HJEnvManager change receiver, for senders that hold the app's signature permission
		application.registerReceiver(envChangeReceiver, new IntentFilter(
				"com.quavivik.appmanager.env_changed"), application.getPackageName() + ".permission.ENV_CHANGED", null);

		// Read accept status from SharePreference
		privacyAccepted = PreferenceHelper.getInstance(application).getBoolean(
				privacyStatusKey, false);

		// Read user id from SharePreference
		userId = PreferenceHelper.getInstance(application).getLong(userIdKey, 0L);

		// Read access token from SharePreference
		accessToken = PreferenceHelper.getInstance(application).getString(
				accessTokenKey, null);

		// Get device id
		TaskScheduler.execute(new Runnable() {
			@Override
			public void run() {
				DeviceIdUtils.getDeviceUniqueId(
						AppConfig6.this.application, deviceIdType);
			}
		});
	}

	/**
	 * Check initialized status
	 */
	public boolean isInitialized() {
		return initialized;
	}

	public AppConfig6 setApplication(Application application) {
		this.application = application;
		return this;
	}

	public AppConfig6 setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public AppConfig6 setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	/**
	 * Set user id
	 * 
	 * @param userId
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		PreferenceHelper.getInstance(application).putLong(userIdKey, userId);

	}

	/**
	 * Set access token
	 * 
	 * @param accessToken
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		PreferenceHelper.getInstance(application).putString(accessTokenKey,
				accessToken);
	}

	/**
	 * Get user id
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * Get access token
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Check if privacy accepted
	 */
	public boolean isPrivacyAccepted() {
		return privacyAccepted;
	}

	/**
	 * Set application privacy status
	 * 
	 * @param privacyAccepted
	 */
	public void setPrivacyAccepted(boolean privacyAccepted) {
		this.privacyAccepted = privacyAccepted;
		PreferenceHelper.getInstance(application).putBoolean(privacyStatusKey,
				privacyAccepted);
	}

	/**
	 * Get application version
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * Get application channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * Build global request header
	 *
	 * @param accessToken
	 * @param deviceId
	 * @param userAgent
	 */
	public Map<String, String> buildHeaders(String accessToken,
			String deviceId, String userAgent) {
		Map<String, String> headers = new HashMap<String, String>();

		// Set access toke header
		headers.put(accessTokenHeader, accessToken);

		// Set device id header
		headers.put(deviceIdHeader, deviceId);

		// Set user agent header
		headers.put(userAgentHeader, userAgent);

		return headers;
	}

	/**
	 * Set listener for framework environment change
	 * 
	 * @param environmentListener
	 */
	public void setEnvironmentListener(EnvironmentListener environmentListener) {
		if (environmentListener != null)
			this.environmentListener = environmentListener;
	}

	/**
	 * 设置 HJEnvironment 变化回调接口
	 * 
	 * @param listener
	 * @deprecated
	 */
	@Deprecated
	public void setListener(EnvironmentListener listener) {
		setEnvironmentListener(listener);
	}

	/**
	 * 清除 HJEnvironment 变化回调监听器
	 * 
	 * @param listener
	 * @deprecated
	 */
	@Deprecated
	public void clearEnvironmentListener(EnvironmentListener listener) {
		environmentListener = null;
	}

	/**
	 * Before init, the app's BaseApplication: the BI and resource kits ask for it while the app
	 * starts, ahead of this config's init.
	 */
	public Application getApplication() {
		return application != null ? application : BaseApplication.getInstance();
	}

	public Context getContext() {
		return getApplication().getApplicationContext();
	}

	/**
	 * Get current environment mode
	 */
	public HJEnvironment.Mode getMode() {
		if (mode == null)
			mode = HJEnvironment.getMode(application);
		return mode;
	}

	/**
	 * Debug builds run in the developer mode.
	 */
	public boolean isDebug() {
		return getMode() == HJEnvironment.Mode.MODE_DEV;
	}

	/**
	 * Get current framework environment
	 */
	public HJEnvironment getEnvironment() {
		if (environment == null)
			environment = HJEnvironment.getEnvCode(application);
		return environment;
	}

	/**
	 * Refresh current framework environment
	 * 
	 * @deprecated
	 */
	@Deprecated
	public HJEnvironment refreshEnvironment(boolean force) {
		if (force) {
			environment = HJEnvironment.getEnvCode(application);
		}

		return environment;
	}

	/**
	 * Set default framework environment
	 * 
	 * @param environment
	 * @deprecated
	 */
	@Deprecated
	public void setEnvironmentLegacy(HJEnvironment environment) {
		setEnvironment(environment);
	}

	/**
	 * Set default framework environment
	 * 
	 * @param environment
	 */
	public void setEnvironment(HJEnvironment environment) {
		if (environment == null) {
			return;
		}

		if (this.environment != environment) {
			this.environment = environment;
			if (environmentListener != null)
				environmentListener.onEnvironmentChanged(
						application.getPackageName(), this.environment);
		}
	}

	/**
	 * Register application module
	 * 
	 * @param klass
	 * @param instance
	 */
	public <T extends ModuleBase> void registerModule(Class<T> klass, T instance) {
		instance.load(this);
		modules.put(((Class<?>) klass).getName().hashCode(), instance);
	}

	/**
	 * Unregister application module
	 * 
	 * @param klass
	 */
	public <T extends ModuleBase> void unregisterModule(Class<T> klass) {
		ModuleBase moduleInstance = modules.remove(((Class<?>) klass)
				.getName().hashCode());
		if (moduleInstance != null)
			moduleInstance.unload();
	}

	/**
	 * Get "User-Agent" of this app
	 */
	public String getUserAgent() {
		if (this.userAgent == null)
			this.userAgent = buildUserAgent(application, appVersion, channel,
					"");

		return this.userAgent;
	}

	/**
	 * Set "User-Agent"
	 * 
	 * @param userAgent
	 */
	public AppConfig6 setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public static String buildUserAgent(Context context, String appVersion, String channel,
			String userId) {
		return buildUserAgent(context, appVersion, channel, userId, true);
	}

	/**
	 * Get "User-Agent"
	 * @param context
	 * @param url whether the parts are URI-encoded
	 */
	public static String buildUserAgent(Context context, String appVersion, String channel,
			String userId, boolean url) {
		String hjAppUA = "HJApp " + appVersion;
		String osInfo = "android";
		String model = DeviceUtils.getPhoneType();
		String version = DeviceUtils.getOSVersion();
		String deviceId = DeviceIdUtils.getDeviceUniqueId(context);
		String pkgName = context.getPackageName();
		String appVer = DeviceUtils.getVersionName(context) + "."
				+ DeviceUtils.getVersionCode(context);

		if (url) {
			hjAppUA = Uri.encode(hjAppUA);
			model = Uri.encode(model);
			deviceId = Uri.encode(deviceId);
			version = Uri.encode(version);
			pkgName = Uri.encode(pkgName);
			appVer = Uri.encode(appVer);
			channel = Uri.encode(channel);
			userId = Uri.encode(userId);
		}

		StringBuffer userAgent = new StringBuffer();
		userAgent.append(hjAppUA).append("/").append(osInfo)
				.append("/" + model).append("/" + deviceId)
				.append("/" + version).append("/" + pkgName)
				.append("/" + appVer).append("/" + channel)
				.append("/" + userId);

		return userAgent.toString();
	}
}
