/*
 * Supplies the base URL for image-captcha requests, chosen by the app environment and by whether
 * mask-code verification is switched on. After getMaskCode sets the flag, getMainUrl returns the
 * verify endpoint for the current environment instead of the captcha endpoint.
 */
package com.quavivik.account.api;

import com.quavivik.framework.env.HJEnvironment;

import app.core.AppConfig6;

/**
 * 图片验证码
 *
 */


public class ImageCodeAPI extends AbsRestVollyRequest {
    public final static String ACCOUNT_IMAGE_CODE_ALPHA = "https://qacaptcha.captchas.example/api_v2";
    public final static String ACCOUNT_IMAGE_CODE_RELEASE = "https://captcha.captchas.example/api_v2";
    public final static String ACCOUNT_IMAGE_CODE_BETA = "https://captcha.captchas.example/api_v2";

    public final static String VERIFY_MASK_CODE_ALPHA = "https://qacaptcha.captchas.example/verify.php";
    public final static String VERIFY_MASK_CODE_RELEASE = "https://captcha.captchas.example/verify.php";
    public final static String VERIFY_MASK_CODE_BETA = "https://captcha.captchas.example/verify.php";
    /**
     * volatile so a value set on one thread is seen by getMainUrl on another; nothing in this
     * class sets it back to false.
     */
    private volatile boolean verifyEnable;

    @Override
    protected String getMainUrl() {
        HJEnvironment environment = AppConfig6.getInstance().getEnvironment();
        // For example, ENV_RELEASE with the flag set yields the release verify address;
        // environments other than beta and release use the alpha addresses.
        switch (environment) {
            case ENV_BETA:
                return verifyEnable ? VERIFY_MASK_CODE_BETA : ACCOUNT_IMAGE_CODE_BETA;
            case ENV_RELEASE:
                return verifyEnable ? VERIFY_MASK_CODE_RELEASE : ACCOUNT_IMAGE_CODE_RELEASE;
            default:
                return verifyEnable ? VERIFY_MASK_CODE_ALPHA : ACCOUNT_IMAGE_CODE_ALPHA;
        }
    }

    public void getMaskCode() {
        verifyEnable=true;


    }

    public void verifyMaskCode() {

    }
}
