/*
 * Parameter names shared by PayApi requests. The opt parameter carries a PayOperations value.
 */
package app.core;

public interface PayParams {
    String PARAM_OPT = "opt";
    String PARAM_PAY_ID = "payId";
    String PARAM_TOKEN = "token";
    String PARAM_APP_ID = "appId";
}
