package app.core;

public interface ConfigApi {

    void getConfig(String access_token, ResponseCallback<String> callback);

}
