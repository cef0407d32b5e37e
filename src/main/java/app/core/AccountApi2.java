package app.core;

public interface AccountApi2 {

    void getAccountInfo(ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void bindAccount(String accessToken, String scope, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void bindAccountFull(String accessToken, String propsId, String videoId, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void unbindAccount(String accessToken, String scope, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void verifyAccount(String accessToken, String videoId, ResponseCallback<String> srResultCallbackLoadAllFromNet);

}
