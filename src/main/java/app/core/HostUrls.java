/*
 * Holds the API and CDN base URLs for the current environment, and updates them only when
 * AppConfig6 reports a different environment object than the last one seen.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

public class HostUrls {

	public static String apiBaseUrl;

	public static String cdnBaseUrl;

	private static HJEnvironment currentEnvironment;

	public static void refreshUrls() {
		HJEnvironment environment = AppConfig6.getInstance()
				.getEnvironment();

		// Compares by identity with the last environment seen. An environment other than beta,
		// alpha or release is still recorded but leaves the URLs unchanged, which means null
		// before any match.
		if (environment == currentEnvironment) {
			return;
		}

		currentEnvironment = environment;

		if (HJEnvironment.ENV_BETA.equals(environment)) {
			useBetaUrls();
		} else if (HJEnvironment.ENV_ALPHA.equals(environment)) {
			useAlphaUrls();
		} else if (HJEnvironment.ENV_RELEASE.equals(environment)) {
			useReleaseUrls();
		}
	}

	private static void useReleaseUrls() {
		apiBaseUrl = "https://api.example";
		cdnBaseUrl = "https://cdn.example";
	}

	private static void useBetaUrls() {
		apiBaseUrl = "http://beta-api.example";
		cdnBaseUrl = "http://beta-cdn.example";
	}

	private static void useAlphaUrls() {
		apiBaseUrl = "http://qa-api.example";
		cdnBaseUrl = "http://qa-cdn.example";
	}

}
