/*
 * Singleton client for the account service: each public method copies fields of a request model
 * into a parameter map under the server's field names and sends it to a fixed path with that
 * endpoint's verb and response class. The base URL is chosen per call from the app environment and
 * the openCDN flag, and the inherited verb methods add signing headers before executing. Optional
 * fields are put in only when non-empty, so they are neither sent nor signed when absent.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.account.api.model.req.AccessTokenTransferRequest;
import com.quavivik.account.api.model.req.AuthorizeRequest;
import com.quavivik.account.api.model.req.ModifyAccountRequest;
import com.quavivik.account.api.model.req.RegisterAccountRequest;
import com.quavivik.account.api.model.req.ThirdPartBindRequest;
import com.quavivik.account.api.model.req.ThirdPartLoginRequest;
import com.quavivik.account.api.model.req.ThirdPartUserInfoRequest;
import com.quavivik.account.api.model.req.UserDeactivateRequest;
import com.quavivik.account.api.model.req.ValidEmailRequest;
import com.quavivik.account.api.model.req.ValidMobileRequest;
import com.quavivik.account.api.model.req.ValidUserNameRequest;
import com.quavivik.account.api.model.resp.AccessTokenTransferResponse;
import com.quavivik.account.api.model.resp.AuthorizeResponse;
import com.quavivik.account.api.model.resp.ModifyAccountResponse;
import com.quavivik.account.api.model.resp.RegisterAccountResponse;
import com.quavivik.account.api.model.resp.ThirdPartLoginResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponse;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.account.api.model.resp.ValidEmailResponse;
import com.quavivik.account.api.model.resp.ValidMobileResponse;
import com.quavivik.account.api.model.resp.ValidUserNameResponse;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig6;
import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * AccountSDK后台相关api接口类
 */
public final class AccountSDKAPI extends AbsRestVollyRequest {

    /**
     * Private so the eager instance below stays the only one.
     */
    private AccountSDKAPI() {}

    private ImageCodeAPI imageCodeAPI;

    /**
     * Shared by all callers of the singleton; set it before a request is sent, since getMainUrl
     * reads it when each request is built.
     */
    private boolean openCDN = false;

    public void setOpenCDN(boolean flag) {
        this.openCDN = flag;
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static volatile AccountSDKAPI instance = new AccountSDKAPI();

    /**
     * 获取单例
     */
    public static AccountSDKAPI getInstance() {
        return instance;
    }

    private final String ACCOUNT_URL_ALPHA = "http://alpha.account.example/v1.1";
    private final String ACCOUNT_URL_BETA = "http://beta.account.example/v1.1";
    private final String ACCOUNT_URL_RELEASE = "https://account.example/v1.1";
    //配置CDN域名
    private final String CDN_ACCOUNT_URL_ALPHA = "http://alpha-cdn.account.example/v1.1";
    private final String CDN_ACCOUNT_URL_BETA = "http://beta-cdn.account.example/v1.1";
    private final String CDN_ACCOUNT_URL_RELEASE = "https://cdn.account.example/v1.1";


    /**
     * Picks one of six base URLs: the environment decides release, beta or, for any other value,
     * alpha, and openCDN decides between the direct and the CDN host. Example: ENV_BETA with
     * openCDN true gives the beta CDN URL.
     */
    @Override
    public String getMainUrl() {
        HJEnvironment env = AppConfig6.getInstance().getEnvironment();
        String accountUrl = null;
        switch (env) {
            case ENV_RELEASE:
                //正式环境
                accountUrl = openCDN? CDN_ACCOUNT_URL_RELEASE : ACCOUNT_URL_RELEASE;
                break;
            case ENV_BETA:
                //测试环境
                accountUrl = openCDN? CDN_ACCOUNT_URL_BETA : ACCOUNT_URL_BETA;
                break;
            default:
                //开发环境
                accountUrl = openCDN? CDN_ACCOUNT_URL_ALPHA : ACCOUNT_URL_ALPHA;
                break;
        }
        return accountUrl;
    }

    /**
     * Posts to /authorize with all four credential fields; values are sent even when null, though
     * the signature skips null or empty ones.
     */
    public void authorize(@NonNull Context cxt, @NonNull AuthorizeRequest model, ResponseCallback<AuthorizeResponse> cb) {

        // The raw Map type lets values of any type go in; post takes them as Map<String, Object>.
        Map m = new HashMap(4);
        m.put("account",model.getAccount());
        m.put("login_type",model.getLoginType());
        m.put("paassword",model.getPassword());
        m.put("sms_code",model.getSmsCode());
        post(cxt, "/authorize", AuthorizeResponse.class, cb, m);

    }

    public void registerAccount(@NonNull Context cxt, @NonNull RegisterAccountRequest model, ResponseCallback<RegisterAccountResponse> cb) {
        Map m = new HashMap(8);
        m.put("user_name",model.getUsername());
        post(cxt, "/account", RegisterAccountResponse.class, cb, m);
    }

    public void validUserName(@NonNull Context cxt, @NonNull ValidUserNameRequest model, ResponseCallback<ValidUserNameResponse> cb) {
        Map m = new HashMap(4);
        m.put("user_name",model.getUsername());
        // The access token is optional: left out when null or empty, as in the two validation
        // calls below.
        if(!TextUtils.isEmpty(model.getAccessToken())){
            m.put("access_token",model.getAccessToken());
        }
        post(cxt, "/account/username/validation", ValidUserNameResponse.class, cb, m);
    }

    public void validEmail(@NonNull Context cxt, @NonNull ValidEmailRequest model, ResponseCallback<ValidEmailResponse> cb) {

        Map m = new HashMap(4);
        m.put("email",model.getEmail());
        if(!TextUtils.isEmpty(model.getAccessToken())){
            m.put("access_token",model.getAccessToken());
        }
        post(cxt, "/account/email/validation", ValidEmailResponse.class, cb, m);
    }

    public void validMobile(@NonNull Context cxt, @NonNull ValidMobileRequest model, ResponseCallback<ValidMobileResponse> cb) {
        Map m = new HashMap(4);
        m.put("mobile",model.getMobile());
        if(!TextUtils.isEmpty(model.getAccessToken())){
            m.put("access_token",model.getAccessToken());
        }
        post(cxt, "/account/mobile/validation", ValidMobileResponse.class, cb, m);
    }

    /**
     * Posts third-party login data; open_id, access_token, auth_type and third_party are always
     * put, while refresh_token, source, third_party_app_id and user_name are added only when
     * non-empty.
     */
    public void thirdPartLogin(@NonNull Context cxt, @NonNull ThirdPartLoginRequest model, ResponseCallback<ThirdPartLoginResponse> cb){
        Map m = new HashMap(8);
        m.put("open_id",model.getOpenId());
        m.put("access_token",model.getAccessToken());
        m.put("auth_type",model.getAuthType());
        m.put("third_party",model.getThirdParty());
        if(!TextUtils.isEmpty(model.getRefreshToken())){
            m.put("refresh_token",model.getRefreshToken());
        }
        if(!TextUtils.isEmpty(model.getSource())){
            m.put("source",model.getSource());
        }
        if(!TextUtils.isEmpty(model.getThirdPartyAppId())){
            m.put("third_party_app_id",model.getThirdPartyAppId());
        }
        if(!TextUtils.isEmpty(model.getUsername())){
            m.put("user_name",model.getUsername());
        }
        // expire_in and is_register are always put, whatever their values.
        m.put("expire_in",model.getExpireIn());
        m.put("is_register",model.getIsRegister());

        post(cxt, "/thirdparty/login", ThirdPartLoginResponse.class, cb, m);
    }

    /**
     * Posts to /account/ with the token and only the fields that are non-empty, so an empty user
     * name or email is not sent.
     */
    public void modifyAccount(@NonNull Context cxt, @NonNull ModifyAccountRequest model, ResponseCallback<ModifyAccountResponse> cb){

        Map m = new HashMap(4);
        m.put("access_token",model.getAccessToken());

        if(!TextUtils.isEmpty(model.getUsername())){
            m.put("user_name",model.getUsername());
        }
        if(!TextUtils.isEmpty(model.getEmail())){
            m.put("email",model.getEmail());
        }
        post(cxt, "/account/", ModifyAccountResponse.class, cb, m);
    }

    /**
     * Sends the token as a GET parameter.
     */
    public void thirdpartUserInfo(@NonNull Context cxt, @NonNull ThirdPartUserInfoRequest model, ResponseCallback<ThirdPartUserInfoResponse> cb) {
        Map m = new HashMap(2);
        m.put("access_token",model.getAccessToken());
        get(cxt,"/thirdparty", ThirdPartUserInfoResponse.class, cb,m);

    }

    /**
     * Uses PUT and reads the body as a plain String, with no model class.
     */
    public void thirdpartBind(@NonNull Context cxt, @NonNull ThirdPartBindRequest model, ResponseCallback<String> cb) {
        Map m = new HashMap(8);
        m.put("access_token",model.getAccessToken());
        m.put("third_party",model.getThirdParty());
        m.put("open_id",model.getOpenId());
        m.put("third_party_access_token",model.getThirdPartyAccessToken());
        if(!TextUtils.isEmpty(model.getThirdPartyAppId())){
            m.put("third_party_app_id",model.getThirdPartyAppId());
        }
        put(cxt, "/thirdparty/bind", String.class, cb, m);
    }

    /**
     * Fetches via GET with the token and validHour parameters.
     */
    public void accessTokenTransfer(@NonNull Context cxt, @NonNull AccessTokenTransferRequest model, ResponseCallback<AccessTokenTransferResponse> cb) {

        Map m = new HashMap(2);
        m.put("access_token",model.getAccessToken());
        m.put("validHour",model.getValidHour());
        get(cxt,"/access_token/transfer/", AccessTokenTransferResponse.class, cb,m);
    }

    /**
     * Sends the deactivation through DELETE, with the token and agreement version as parameters.
     */
    public void userDeactivate(@NonNull Context cxt, @NonNull UserDeactivateRequest model, ResponseCallback<UserDeactivateResponse> cb) {
        Map m = new HashMap(2);
        m.put("access_token",model.getAccessToken());
        m.put("agreement_version",model.getAgreementVersion());
        delete(cxt, "/user/deactivate", UserDeactivateResponse.class, cb, m);
    }


}
