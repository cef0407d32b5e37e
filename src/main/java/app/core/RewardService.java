package app.core;

/**
 * getAccountInfo is the only call without channel or accountType; the others take both first.
 */
public interface RewardService {

    void bindAccount(
            String channel, String accountType, ResponseCallback<String> callback
    );

    void bindAccountFull(
            String channel, String accountType,
            String accountInfo, ResponseCallback<String> callback
    );

    void unbindAccount(
            String channel, String accountType, ResponseCallback<String> callback
    );

    void getAccountInfo(ResponseCallback<String> callback);

    void verifyAccount(
            String channel, String accountType, ResponseCallback<String> callback
    );
}
