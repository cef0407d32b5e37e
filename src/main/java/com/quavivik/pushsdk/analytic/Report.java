/*
 * Uploads one analytics event as a background task. doInBackground fills the builder's device
 * defaults, builds the PostInfo, and posts it to an address joined from two decrypted parts. It
 * tries up to three times until the server answers 200. The body is "content=" followed by
 * PostInfoConvertor's text, sent with octet-stream and gzip headers. The built PostInfo is
 * returned whether or not any attempt succeeded.
 */
package com.quavivik.pushsdk.analytic;

import android.util.Pair;

import com.quavivik.pushsdk.analytic.model.PostInfo;
import com.quavivik.pushsdk.analytic.model.PostInfoConvertor;
import com.quavivik.pushsdk.utils.AnalyticsCrypto;
import com.quavivik.pushsdk.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class Report extends IReport<PostInfo.Builder, Integer, PostInfo>
{

	@Override
	protected PostInfo doInBackground(PostInfo.Builder... params)
	{
		if (params != null && params.length > 0)
		{
			PostInfo.Builder builder = params[0];
			// Must come before build(), otherwise the device and app fields of the PostInfo stay
			// null.
			builder.setDefault();
			PostInfo info = builder.build();
			int currentRetryTime = 0;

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
					destroyed();
				}
			}
			return info;
		}
		return null;
	}

	@Override
	protected String createDefaultUrl()
	{
		// Both parts start as the empty string. If a decrypt call throws, the exception is logged
		// and whatever parts were set are still concatenated and returned.
		String url = "";
		String url2 = "";
		try
		{
			url = AnalyticsCrypto.decrypt("YOUR_DECRYPT_KEY", "D972CB64CFA05FD3DA7E815292B9DB430F4DD755FD7C30974FF8D177A8ED96A8");
			url2 = AnalyticsCrypto.decrypt("YOUR_DECRYPT_KEY", "F22F51348579C1EA7965DFDAF9F65D2F");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return url + url2;
	}

	@Override
	protected List<Pair<String, String>> createDefaultHead()
	{
		List<Pair<String, String>> commonHead = new ArrayList<Pair<String, String>>();
		commonHead.add(new Pair<String, String>("Content-Type", "application/octet-stream"));
		commonHead.add(new Pair<String, String>("Content-Encoding", "gzip"));
		commonHead.add(new Pair<String, String>("UserAgent", StringUtils.getUserAgent()));
		return commonHead;
	}

	@Override
	protected void write(OutputStream os, PostInfo params) throws IOException
	{
		os.write("content=".getBytes("UTF-8"));
		os.write(PostInfoConvertor.convert(params, false).getBytes("UTF-8"));

	}

}
