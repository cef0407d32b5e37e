/*
 * Supplies one shared, lazily created instance that fetches the app configuration list with a GET
 * to the zone URL and hands the parsed ConfigurationModel to the caller's callback. It passes no
 * query or header values with this request.
 */
package app.core;

import com.quavivik.ralnotor.model.ConfigurationModel;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

public class AppConfigApi implements ConfigService {
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String LOGIN_USER_ID_KEY = "LoginUserID";

    private static final String APP_CONFIG_PATH = "basic/v1.1/appconfig/list";

    private static byte[] LOCK = new byte[0];

    private static volatile AppConfigApi INSTANCE = null;

    private AppConfigApi() {}

    /**
     * Double-checked lazy creation: the second null test inside the lock keeps two racing threads
     * from both constructing, and the volatile field lets callers that skip the lock see a fully
     * built instance.
     */
    public static AppConfigApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppConfigApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    @Override
    public void fetchConfiguration(ResponseCallback<ConfigurationModel> callback) {
        final String url = UrlConfig.getInstance().getZoneUrl() + APP_CONFIG_PATH;
        HashMap<String, String> queryParams = null;
        HashMap<String, Object> headerParams = null;
        HttpHelper.getAsync(HttpRequestType.Get, url, "", queryParams, headerParams,
                ConfigurationModel.class, callback);
    }
}
