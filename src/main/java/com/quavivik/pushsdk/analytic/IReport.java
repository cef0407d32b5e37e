/*
 * Base for upload tasks that run on AsyncTask. A subclass's doInBackground calls connect() to open
 * an HttpURLConnection into mConn, writes its body through write(), may read the reply with
 * readResponce(), and then calls destroyed() to close everything and clear the fields. Because the
 * connection and streams live in instance fields, one instance carries one request at a time. URL
 * construction goes through UrlInitAspect's around advice, which receives a closure that builds
 * the URL when run.
 */
package com.quavivik.pushsdk.analytic;

import org.aspectj.lang.JoinPoint;

import android.os.AsyncTask;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import app.core.UrlInitAspect;

public abstract class IReport<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	/**
	 * Milliseconds, used for both the connect and the read timeout, so 30 seconds each.
	 */
	public static final int TIMEOUT = 30 * 1000;
	protected HttpURLConnection mConn;
	private GZIPInputStream mZin;
	private InputStream mIn;
	private ByteArrayOutputStream mBaos;
	private byte[] buffer = new byte[2048];

	/**
	 * Body the around closure runs: builds the URL from the string and rethrows any failure, such
	 * as MalformedURLException, without wrapping it.
	 */
	static final URL createUrl(final IReport  _this, String urlPath, JoinPoint  _aspectJ_inlineJoinPoint) {
		try {
			return new URL(urlPath);
		} catch (Throwable __aspectJ_processor) {
			throw sneakyThrow(__aspectJ_processor);
		}
	}
	
	private static JoinPoint.StaticPart  urlConstructorPoint    = null;
	static {
		// Must have run before any connect() call, because connect() builds its join point from
		// urlConstructorPoint.
		initJoinPoints();
	}
	
	private static void initJoinPoints() {
		Factory factory	= new Factory("IReport.java", IReport.class);
		urlConstructorPoint    		= factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 60);
		
	}
	
	protected boolean connect(String desUrl, List<Pair<String, String>> properties, String method)
	{
		URL url;

		try {
			// the URL is constructed through the aspect's around advice
			JoinPoint joinPoint = Factory.makeJP(urlConstructorPoint, this, null, desUrl);
			UrlInitAspect aspect = UrlInitAspect.aspectOf();
			url = 
					 aspect.aroundUrlInit(
													new AroundClosure(new Object[] { this, desUrl, joinPoint }) {
														@Override
														public Object run(Object[] args) {
															Object[] state = this.state;
															return createUrl((IReport) state[0], (String) state[1], (JoinPoint)state[2]);
														}}.linkClosureAndJoinPoint(4096),										
													desUrl);
			mConn = (HttpURLConnection) url.openConnection();
			mConn.setDoInput(true);
			mConn.setDoOutput(true);
			mConn.setRequestMethod(method);
			mConn.setConnectTimeout(TIMEOUT);
			mConn.setReadTimeout(TIMEOUT);

			// addRequestProperty adds rather than replaces, so a header name listed twice is sent
			// twice.
			for (Pair<String, String> property : properties)
			{
				mConn.addRequestProperty(property.first, property.second);
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}

	}

	/**
	 * Wraps the bytes as a single entry named "bisdk" in an in-memory zip archive. Closing the
	 * ZipOutputStream writes the archive trailer, so it must happen before toByteArray().
	 */
	public byte[] zip(byte[] uncompress) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipEntry entry = new ZipEntry("bisdk");
		ZipOutputStream zip = new ZipOutputStream(bos);
		zip.putNextEntry(entry);
		zip.write(uncompress, 0, uncompress.length);
		zip.close();
		return bos.toByteArray();
	}

	protected abstract String createDefaultUrl();

	protected abstract List<Pair<String, String>> createDefaultHead();

	protected abstract void write(OutputStream os, Result params) throws IOException;

	/**
	 * Reads the whole body into memory through the shared 2048-byte buffer, unzipping it when
	 * Content-Encoding contains "gzip". The streams are kept in fields so destroyed() can close
	 * them.
	 */
	protected final byte[] readResponce() throws IOException
	{
		mIn = mConn.getInputStream();
		mBaos = new ByteArrayOutputStream();
		int len = 0;
		String gzip = mConn.getContentEncoding();
		if (gzip != null && gzip.contains("gzip"))
		{
			mZin = new GZIPInputStream(mIn);
			while ((len = mZin.read(buffer)) != -1)
			{
				mBaos.write(buffer, 0, len);
			}
		}
		else
		{
			while ((len = mIn.read(buffer)) != -1)
			{
				mBaos.write(buffer, 0, len);
			}
		}
		byte[] backData = mBaos.toByteArray();
		return backData;

	}

	protected final void destroyed()
	{
		if (mIn != null)
		{
			try
			{
				mIn.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Each field is nulled after closing, so a second call does nothing and the next
			// connect() starts from a clear state.
			mIn = null;
		}

		if (mZin != null)
		{
			try
			{
				mZin.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			mZin = null;
		}

		if (mBaos != null)
		{
			try
			{
				mBaos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			mBaos = null;
		}

		if (mConn != null)
		{
			mConn.disconnect();
			mConn = null;
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
