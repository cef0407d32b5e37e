/*
 * Picks the barrage server base URL for the current app environment, re-checking on each read and
 * switching only when the environment object has changed since the last check.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

public class BarrageServerConfig {

	public static String baseUrl = "http://barrages.example";
	private static HJEnvironment environment;

	public static String getBaseUrl(){
		updateBaseUrl();
		return baseUrl;
	}
	
	private static void updateBaseUrl(){
		HJEnvironment newEnang = AppConfig6.getInstance().getEnvironment();
		// Identity check against the cached environment; an environment matching none of the
		// branches below keeps the previous URL.
		if(newEnang == environment) return;

		environment = newEnang;
		if(HJEnvironment.ENV_BETA.equals(newEnang)){
			useBetaUrl();
		}else if(HJEnvironment.ENV_ALPHA.equals(newEnang)){
			useAlphaUrl();
		}else if(HJEnvironment.ENV_RELEASE.equals(newEnang)){
			useReleaseUrl();
		}
	}
	
	private static void useReleaseUrl(){
		baseUrl = "http://barrages.example";
	}
	
	private static void useBetaUrl(){
		baseUrl = "http://beta-barrages.example";
	}
	
	private static void useAlphaUrl(){
		baseUrl = "http://alpha-barrages.example";
	}
}
