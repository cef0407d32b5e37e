/*
 * Maps a HostType to a base URL: FILE gives the CDN base and every other type the API base, after
 * refreshing HostUrls for the current environment.
 */
package app.core;

import com.quavivik.ocs.constant.HostType;

public class HostResolver {

	public static String getHostUrl(HostType hostType) {
        HostUrls.refreshUrls();

		String host = null;
		switch (hostType) {
			case FILE:
				host = HostUrls.cdnBaseUrl;
				break;
			default:
				host = HostUrls.apiBaseUrl;
				break;
		}
		return host;
	}
}
