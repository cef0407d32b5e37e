/*
 * Posts an alias-set report as a background task. The body is the report's toString() text in
 * UTF-8, sent to a fixed endpoint with a JSON content type. The request is tried up to three times
 * until the server answers 200. The same report object is returned whether or not any attempt
 * succeeded.
 */
package com.quavivik.pushsdk.analytic;

import android.util.Pair;

import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AliasReport extends IReport<AliasSetReport, Integer, AliasSetReport>
{

	@Override
	protected String createDefaultUrl()
	{
		return "http://notify.push.example/push/v1/device";
	}

	@Override
	protected List<Pair<String, String>> createDefaultHead()
	{
		List<Pair<String, String>> commonHead = new ArrayList<Pair<String, String>>();
		commonHead.add(new Pair<String, String>("Content-Type", "application/json"));
		commonHead.add(new Pair<String, String>("UserAgent", StringUtils.getUserAgent()));
		return commonHead;
	}

	@Override
	protected void write(OutputStream os, AliasSetReport params) throws IOException
	{
		byte[] content = params.toString().getBytes("UTF-8");
		os.write(content);

	}

	@Override
	protected AliasSetReport doInBackground(AliasSetReport... params)
	{
		if (params != null && params.length > 0)
		{
			AliasSetReport info = params[0];
			int currentRetryTime = 0;

			// The condition opens a fresh connection on each pass. If connect() fails, the whole
			// loop ends and no further attempts are made.
			while (currentRetryTime < 3 && connect(createDefaultUrl(), createDefaultHead(), "POST"))
			{
				try
				{
					write(mConn.getOutputStream(), info);
					if (mConn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						break;
					}

					currentRetryTime++;

				}
				catch (Exception e)
				{
					e.printStackTrace();
					currentRetryTime++;
				}
				finally
				{
					// Runs even after the break, so every attempt closes its streams and
					// connection before the next connect() replaces mConn.
					destroyed();
				}
			}
			return info;
		}
		return null;
	}

}
