package app.core;

public interface AccountApi2 {

    void getAccountInfo(ErrorResultCallback<String> srResultCallbackLoadAllFromNet);

    void bindAccount(String accessToken, String scope, ErrorResultCallback<String> srResultCallbackLoadAllFromNet);

    void bindAccountFull(String accessToken, String propsId, String videoId, ErrorResultCallback<String> srResultCallbackLoadAllFromNet);

    void unbindAccount(String accessToken, String scope, ErrorResultCallback<String> srResultCallbackLoadAllFromNet);

    void verifyAccount(String accessToken, String videoId, ErrorResultCallback<String> srResultCallbackLoadAllFromNet);

}
