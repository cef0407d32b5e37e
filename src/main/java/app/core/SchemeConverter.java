package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.UrlMatchingVo;

public class SchemeConverter implements SchemeLinkResolver {

    @Override
    public String resolve(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String result = null;
        // indexOf returning 0 means the URL starts with the prefix.
        if (url.indexOf("exampleapp://app.example") == 0) {
            result = url;
        } else {
            result = convertWithMatching(context, url);
            //可能匹配到其他类型scheme
            if (!TextUtils.isEmpty(result)) {
                // The matching config may map to a scheme other than the app's own, and those
                // results are rejected.
                if (!(result.indexOf("exampleapp://app.example") == 0)) {
                    result = null;
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * 根据匹配配置把url转换成scheme，并带上原url的参数
     */
    private String convertWithMatching(Context context, String url) {
        String result = null;
        UrlMatchingVo vo = SchemeMatchingConfig.getInstance().loadConfig(context);
        if (vo != null) {
            result = UrlSchemeMapper.mapUrlToScheme(url, vo.getData());

            if (!TextUtils.isEmpty(result)) {
                if (url.contains("?")) {
                    String query = url.substring(url.indexOf("?") + 1);
                    if (!result.contains("?")) {
                        result += "?" + query;
                    } else {
                        result += "&" + query;
                    }
                }
            }
        }

        Logger.debug("SchemeConverterImpl", "url = " + url);
        Logger.debug("SchemeConverterImpl", "scheme = " + result);
        return result;
    }
}
