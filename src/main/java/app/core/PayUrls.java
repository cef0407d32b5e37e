/*
 * Host names and paths for the payment server. Each environment has an ALT and a DEFAULT host,
 * chosen in PayApi.getBaseUrl by the app's package name. Paths begin with a slash and are joined
 * after the scheme and host.
 */
package app.core;

public interface PayUrls {
    String HOST_PAY_ALT = "live.shop-b.example";
    String HOST_PAY_DEFAULT = "live.shop-a.example";
    String HOST_YZ_ALT = "stage.shop-b.example";
    String HOST_YZ_DEFAULT = "stage.shop-a.example";
    String HOST_QA_ALT = "test.shop-b.example";
    String HOST_QA_DEFAULT = "test.shop-a.example";

    String SCHEME_HTTPS = "https";

    String PATH_API_V4 = "/api/v4.ashx";
    String PATH_PREORDER = "/api/payment/front/preorder";
    String PATH_APP_PAY_JSON = "/app/pay.json";
    String PATH_CASHIER_JSON = "/api/cashier.json";
    String PATH_REWARD_PLACE = "/cashier/reward/place";
    String PATH_APP_REDIRECT = "/app/redirect.html";
    String PATH_APP_CASHIER_CLOSED = "/app/cashier/closed";
}
