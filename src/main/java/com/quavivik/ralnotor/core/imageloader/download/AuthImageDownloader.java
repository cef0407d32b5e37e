/*
 * Universal Image Loader downloader that fetches network images itself over https. For http URIs
 * it calls the base class and turns a socket timeout into a null stream. Any other scheme reaching
 * here is treated as https. The URL is built through UrlAspect, using a closure that ends in
 * createUrl and a static part for the URL(String) constructor prepared at class load. It then
 * resets the default TLS socket factory, opens an HttpsURLConnection with the base class's
 * timeouts and a delegating hostname verifier, and returns a buffered, flushed stream. A malformed
 * URI yields null instead of an exception.
 */
package com.quavivik.ralnotor.core.imageloader.download;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import app.core.AuthImageDownloaderBundleCall;
import app.core.Logger;
import app.core.UrlAspect;

public class AuthImageDownloader extends BaseImageDownloader {

	/**
	 * Static part for the URL(String) constructor call, built once by the static initializer.
	 */
	private static JoinPoint.StaticPart urlJoinPoint = null;

	static {
		initJoinPoints();
	}

	public static final String TAG = AuthImageDownloader.class.getName();

	private static void initJoinPoints() {
		Factory factory = new Factory("AuthImageDownloader.java", AuthImageDownloader.class);
		urlJoinPoint = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "java.net.URL",
				"java.lang.String", "spec", "java.net.MalformedURLException"), 52);
	}
	
	public AuthImageDownloader(Context context) {
		super(context);
	}

	public AuthImageDownloader(Context context, int connectTimeout,
			int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		
		// Scheme.ofUri comes from BaseImageDownloader and picks the scheme from the URI prefix.
		Scheme scheme = Scheme.ofUri(imageUri);
		if (scheme == Scheme.HTTP) {
			InputStream inputStream = null;
			try {
				inputStream = super.getStreamFromNetwork(imageUri, extra);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return inputStream;
		} else {
			URL url = null;
			try {
				JoinPoint joinPoint = Factory.makeJP(urlJoinPoint, this, null, imageUri);
				UrlAspect aspect = UrlAspect.aspectOf();
				Object[] args = {this, imageUri, joinPoint};
				// The URL is created through the aspect with a closure rather than directly. The
				// closure ends in createUrl, and the numeric flag is passed as is.
				url = aspect.onCreateUrl(new AuthImageDownloaderBundleCall(args).linkClosureAndJoinPoint(4096), imageUri);
			} catch (MalformedURLException e) {
				// Because createUrl rethrows unchanged, a malformed URI lands here. The URL stays
				// null and the method returns null.
				Logger.error(TAG, e.getMessage());
			} catch (Throwable throwable) {
				throw sneakyThrow(throwable);
			}
			if (null == url) {
				return null;
			} else {

				// This runs on every https fetch and replaces the process-wide default
				// SSLSocketFactory for all HttpsURLConnections opened afterwards.
				initSslContext();
				HttpsURLConnection conn = (HttpsURLConnection) url
						.openConnection();
				conn.setHostnameVerifier(HOSTNAME_VERIFIER);

				HttpURLConnection connection = conn;

				// connectTimeout and readTimeout are inherited fields set by the constructors.
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				connection.connect();
				InputStream imageStream = connection.getInputStream();

				// FlushedInputStream is the library's wrapper for streams that are decoded into
				// images.
				return new FlushedInputStream(new BufferedInputStream(
						imageStream));

			}

		}

	}

	/**
	 * Creates the URL of an https image; run by the aspect through the closure.
	 */
	public static final URL createUrl(AuthImageDownloader downloader, String imageUri, JoinPoint joinPoint) {
		try {
			// Any failure, such as MalformedURLException, is rethrown undeclared so the caller's
			// catch blocks can tell it apart.
			return new URL(imageUri);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private static void initSslContext() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform's default managers.
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// On failure the exception is printed and the earlier default factory stays in place.
			e.printStackTrace();
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** Checks host names with the platform default verifier. */
	static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Each check is delegated to whatever default verifier is installed at call time.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

}
