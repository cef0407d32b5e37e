package app.core;

import android.text.TextUtils;

/**
 * A GET request to a method of an API class on a host: the url is host/apiClass/methodName.
 */
public class APIGetRequest2 extends PlainApiRequest {

    public APIGetRequest2(String urlHost, String apiClass, String methodName) {
        super(urlHost, TextUtils.isEmpty(apiClass) ? methodName
                : TextUtils.isEmpty(methodName) ? apiClass : apiClass + PATH_SEPARATOR + methodName);
    }
}
