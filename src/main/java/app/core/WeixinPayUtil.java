/*
 * Deprecated helpers for WeChat Pay. They flatten a one-level XML reply into a map, make a nonce
 * string and give a Unix timestamp in seconds. The URL constants are only defined here; none of
 * the methods shown use them.
 */
package app.core;

import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

@Deprecated
public class WeixinPayUtil
{
	public static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	private static final String LOG_TAG = "WeixinPayAPI";

	private static final String API_BASE_URL = "https://api.weixin.qq.com";
	private static final String APP_ID_KEY = "appid";
	private static final String APP_SECRET_KEY = "secret";
	private static final String GRANT_TYPE_KEY = "grant_type";
	private static final String TOKEN_PATH = "cgi-bin/token";

	private static final String PREPAY_PATH = "pay/genprepay";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	/**
	 * The %s placeholder must be filled with an access token through String.format.
	 */
	private static final String PREPAY_URL_FORMAT = API_BASE_URL + "/" + PREPAY_PATH + "?" + ACCESS_TOKEN_KEY + "=%s";

	public static Map<String, String> parseXmlToMap(String xml)
	{
		try
		{
			Map<String, String> xmlMap = new HashMap<String, String>();
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new StringReader(xml));
			int eventType = pullParser.getEventType();
			String nodeName = null;

			// Each child start tag stores its text under its tag name, and the root "xml" tag is
			// skipped. For example, "<xml><a>1</a><b>2</b></xml>" becomes {a=1, b=2}, and a
			// repeated tag keeps its last value.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				nodeName = pullParser.getName();
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
					{
						if ("xml".equals(nodeName))
						{
							// the root element carries no value
						}
						else
						{
							// nextText moves the parser to the matching end tag. A child that has
							// nested elements makes it throw, and the method then returns null.
							xmlMap.put(nodeName, pullParser.nextText());
						}
						break;
					}
				}
				eventType = pullParser.next();
			}
			return xmlMap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String generateNonceStr()
	{
		// The nonce is the MD5 of a random int from 0 to 9999, so there are at most 10000 distinct
		// nonces.
		return Md5Util.md5(String.valueOf(new Random().nextInt(10000)));
	}

	public static long getTimestamp()
	{
		// Integer division by 1000 gives whole seconds since the epoch, dropping the milliseconds.
		return System.currentTimeMillis() / 1000;
	}
}
