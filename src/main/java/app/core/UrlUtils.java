/*
 * Small string helpers for URLs: splitting out query parameters, cutting off the query, checking
 * for an http or https scheme, and URL-encoding a whole URL.
 */
package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * 获得请求地址中的参数
     */
    public static Map<String, Object> parseQueryParams(String url) {
        // LinkedHashMap keeps parameters in URL order, and values are stored without decoding. A
        // repeated name keeps its first position but takes the last value, so "?a=1&b&a=3" gives
        // {a=3, b=""}.
        Map<String, Object> map = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf('?');
            if (index != -1) {
                String parmas = url.substring(index + 1);
                String[] nameAndValue;
                for (String nameAndValueStr : parmas.split("&")) {
                    // Only the part between the first and second "=" is kept, so "a=1=2" yields
                    // "1". The fragment is not removed, so "?x=1#top" yields "1#top".
                    nameAndValue = nameAndValueStr.split("=");
                    map.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
                }
            }
        }
        return map;
    }

    public static String stripQueryString(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf('?');
            if (index != -1) {
                // Everything from the first '?' onward is dropped. Null or empty input is returned
                // unchanged.
                return url.substring(0, index);
            }
        }
        return url;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String lowerCaseUrl = url.toLowerCase();
            return lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://");
        }
    }



    /**
     * The URL in URL-encoded form, which can stand as a file name.
     */
    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
