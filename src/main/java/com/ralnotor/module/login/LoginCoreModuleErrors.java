package com.ralnotor.module.login;

/**
 * Login result codes as short constants. SUCCESS is 2, not 0, so compare results against SUCCESS
 * rather than zero. The client-side network failures sit apart at 9001 and 9002.
 */
public final class LoginCoreModuleErrors {
    /** Client-side - networking failed */
    public final static short NETWORKING_FAIL = (short)9001;
    /** Client-side - DNS resolution failed */
    public final static short NETWORKING_DNS_FAIL = (short)9002;
    /** Login succeeded */
    public final static short SUCCESS = (short)2;
    /** Invalid client version */
    public final static short INVALID_VERSION = (short)3;
    /** invalid ip */
    public final static short INVALID_IP = (short)4;
    /** invalid mac */
    public final static short INVALID_MAC = (short)5;
    /** invalid account */
    public final static short INVALID_ACCOUNT = (short)6;
    /** Invalid token */
    public final static short INVALID_TOKEN = (short)7;
    /** Verification timed out */
    public final static short VERIFY_TIMEOUT = (short)8;
    /** locked account */
    public final static short LOCKED_ACCOUNT = (short)9;
    /** Invalid password */
    public final static short INVALID_PASSWORD = (short)10;
    /** Exceeded number of logins (total) */
    public final static short LOGIN_TOO_MUCH_ALL = (short)11;
    /** Exceeded number of logins (per IP) */
    public final static short LOGIN_TOO_MUCH_IP = (short)12;
    /** Invalid refresh token */
    public final static short INVALID_REFRESH_TOKEN = (short)13;
    /** The account has not been upgraded */
    public final static short ACCOUNT_NONE_UPGRADE = (short)14;
    /** Invalid device id */
    public final static short INVALID_DEVICE_ID = (short)15;

    /**
     * The class has only static constants, so there is no per-instance state to print.
     */
    @Override
    public String toString() {
        return "LoginCoreModuleErrors{" +
        "}";
    }
}
