/*
 * Operation names sent as the opt query parameter, which lets several calls share one endpoint
 * path such as the v4 API. Each PayApi method picks its own operation.
 */
package app.core;

public interface PayOperations {
    String BALANCE_PAY_ALL_MORE_RULE = "balancepay_all_morerule";
    String GET_CASH_NOTICE_BOARDS = "get_cash_noticeboards";
    String GET_APP_CASH_BASE_INFO = "get_appcash_baseInfo";
    String BALANCE_PAY_PWD_LESS_RULE = "balancepay_pwd_lessrule";
    String GET_PAY_RECORD = "get_payrecord";
    String GET_MIN_CASH_BASE_INFO = "get_mincash_baseinfo";
    String GET_SMS_CODE = "get_sms_code";

    @Deprecated
    String BALANCE_PAY_PWD_OR_CAPTCHA_LESS_RULE = "balancepay_pwdorcaptcha_lessrule";

    @Deprecated
    String BALANCE_PAY_CAPTCHA_MORE_RULE = "balancepay_captcha_morerule";
}
