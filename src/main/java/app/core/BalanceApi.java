package app.core;

public interface BalanceApi {

    void getBalance(String accessToken, long liveSaleId, ResponseCallback<String> srResultCallbackLoadAllFromNet);

    void withdrawBalance(String accessToken, long liveSaleId, ResponseCallback<String> srResultCallbackLoadAllFromNet);

}
