/*
 * Starts analytics uploads without waiting for them. One overload builds a PostInfo.Builder for an
 * event and runs a Report task; the other runs an AliasReport. Both use the thread-pool executor
 * when SdkVersion.isSdkAtLeast11() is true, so uploads can run side by side, and plain execute()
 * otherwise.
 */
package com.quavivik.pushsdk.analytic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.pushsdk.analytic.model.PostInfo;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.TimeUtils;

import app.core.SdkVersion;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsReportHelper
{

	@SuppressLint("NewApi")
	public static void report(Context context, AnalyticType type, String userId, String activity, String mid,
			int mode, int eventType, String extra)
	{
		Report report = new Report();
		String time = TimeUtils.getTime();
		long timestamp = TimeUtils.getTimeStamp();
		// type.getId() becomes the event id, while the eventType argument travels only inside the
		// ext JSON as "type".
		PostInfo.Builder builder = new PostInfo.Builder(context, type.getId(), userId, activity, createExtJson(mid, mode,
				eventType, extra), time, timestamp);
		if (SdkVersion.isSdkAtLeast11())
		{
			report.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder);
		}
		else
		{
			report.execute(builder);
		}
	}
	
	@SuppressLint("NewApi")
	public static void report(AliasSetReport builder)
	{
		AliasReport report = new AliasReport();
		
		if (SdkVersion.isSdkAtLeast11())
		{
			report.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder);
		}
		else
		{
			report.execute(builder);
		}
	}

	/**
	 * Example: mid "m1", mode 2, type 3 and extra "{\"k\":1}" give an object holding mid "m1",
	 * mode 2, type 3 and extra {"k":1}. If extra does not parse as a JSON object, the exception is
	 * logged and the keys already put are returned without extra.
	 */
	private static String createExtJson(String mid, int mode, int type, String extra)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("mid", mid);
			json.put("mode", mode);
			json.put("type", type);
			json.put("extra", new JSONObject(extra));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

}
