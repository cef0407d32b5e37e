package app.core;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

public class PayApiRequester {
    private RestVolleyRequest request;

    public PayApiRequester(String accessToken, RestVolleyRequest apiRequest) {
        request = apiRequest;

        request.addHeader("Device-Id", DeviceUtils.getDeviceID(AppConfig6.getInstance().getApplication()));
        request.addHeader("User-Agent", AppConfig6.getInstance().getUserAgent());
        request.addHeader("Access-Token", accessToken);
        request.addHeader("xj_deviceType", "paysdk");
        request.addHeader("X-USER-DOMAIN", PaySdk.getUserDomain());
    }

    public RestVolleyRequest getHttpRequest() {
        return request;
    }
}
