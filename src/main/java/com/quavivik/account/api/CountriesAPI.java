/*
 * Fetches the country list from an account-service address picked by the app's current
 * environment. One shared instance exists, and getCountries sends the request through the
 * inherited post call, handing the raw String response to the caller's callback.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

import app.core.AppConfig6;
import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * 获取国家列表
 *
 */

public class CountriesAPI extends AbsRestVollyRequest {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static CountriesAPI instance = new CountriesAPI();
    String URL_CONNTRY_ALPHA = "http://qapass.accounts.example/service/countryList.json";
    String URL_CONNTRY_RELEASE = "http://pass.accounts.example/service/countryList.json";
    String URL_CONNTRY_BETA = "http://yzpass.accounts.example/service/countryList.json";

    public static CountriesAPI getInstance() {
        return instance;
    }

    private CountriesAPI() {
    }

    @Override
    protected String getMainUrl() {
        HJEnvironment mEnvironment = AppConfig6.getInstance().getEnvironment();

        // Beta and release each get their own address; every other environment falls back to the
        // alpha address.
        switch (mEnvironment) {
            case ENV_BETA:
                return URL_CONNTRY_BETA;
            case ENV_RELEASE:
                return URL_CONNTRY_RELEASE;
            default:
                return URL_CONNTRY_ALPHA;
        }
    }

    public void getCountries(Context context,final ResponseCallback<String> callBack) {
        post(context, null, String.class, callBack, null);
    }

}
