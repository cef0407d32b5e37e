/*
 * Posts a version-check body to an upgrade server chosen by the current framework environment and
 * returns the response text. getServerUrl reads the environment from the AppConfig6 singleton.
 * postVersionCheck sends the body with a synchronous request that carries the app's user agent.
 */
package app.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * Application upgrade api wrapper class
 * 
 */
public class UpgradeApi {

	public static final String releaseUrl = "https://mobile.upgrade.example/mobileapp/appUpmobile.ashx";
	public static final String betaUrl = "https://yzmobile.upgrade.example/mobileapp/appUpmobile.ashx";
	public static final String alphaUrl = "https://qamobile.upgrade.example/mobileapp/appUpmobile.ashx";

	private static String getServerUrl() {
		String url;
		HJEnvironment he = AppConfig6.getInstance().getEnvironment();
		// Alpha and beta each map to their own host. Release and any other environment fall back
		// to the release URL.
		switch (he) {
			case ENV_ALPHA:
				url = alphaUrl;
				break;
			case ENV_BETA:
				url = betaUrl;
				break;
			case ENV_RELEASE:
			default:
				url = releaseUrl;
				break;
		}
		return url;
	}

	public static String postVersionCheck(Context context, String body) {
		String result = null;

		try {
			// The body is sent as UTF-8 bytes. A null body throws here and, like any other failure
			// in this block, is caught below.
			ByteArrayEntity entity = new ByteArrayEntity(body.getBytes("UTF-8"));
			entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));

			result = new PostRequest(context)
					.url(getServerUrl())
					.setRetryPolicy(new DefaultRetryPolicy())
					.setShouldCache(true)
					.setPriority(Request.Priority.NORMAL)
					.setCharset("UTF-8")
					.setUserAgent(AppConfig6.getInstance().getUserAgent())
					.setBody(entity)
					.syncExecute().data;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is null whenever encoding, the request or reading its data failed.
		return result;
	}

}
