package app.core;

import android.app.Application;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.icek.NativeEnumType;

/**
 * User information manager
 */
public class CcAccountStore {
    /**
     * Every key below is read and written under this single preference name.
     */
    private static final String PREF_NAME = "cc_account";
    private static final String REGISTER_ID_KEY = "cc_account_register_id";
    private static final String ANONYMOUS_ID_KEY = "cc_account_anonymous_id";
    private static final String ACCESS_TOKEN_KEY = "cc_account_access_token";
    private static final String REFRESH_TOKEN_KEY = "cc_account_refresh_token";
    private static final String TOKEN_TYPE_KEY = "cc_account_token_type";
    private static final String USER_NAME_KEY = "cc_account_user_name";
    private static final String NICK_NAME_KEY = "cc_account_nick_name";
    private static final String AVATAR_KEY = "cc_account_avatar";
    private static final String MIGRATE_VERSION_KEY = "cc_account_migrate_version";
    /**
     * Missing ids read as 0, and getDefaultId returns the same 0.
     */
    private static final int DEFAULT_INT = 0;

    private CcAccountStore() {
    }

    /**
     * Holder is loaded on first use, which creates the instance once without explicit locking.
     */
    public static CcAccountStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * setApplication must run before any getter or setter, or every call throws
     * NullPointerException here. initBugly sets it.
     */
    private Application application;

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Get registered user id
     *
     * @return int, registered user id
     */
    public int getRegisterId() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getIntFrom(PREF_NAME, REGISTER_ID_KEY, DEFAULT_INT);
    }

    /**
     * Get anonymous user id
     *
     * @return int, anonymous user id
     */
    public int getAnonymousId() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getIntFrom(PREF_NAME, ANONYMOUS_ID_KEY, DEFAULT_INT);
    }

    /**
     * Get default id
     *
     * @return int, default id
     */
    public int getDefaultId() {
        return DEFAULT_INT;
    }

    /**
     * Get user related access token
     *
     * @return String, user related access token
     */
    public String getAccessToken() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getStringFrom(PREF_NAME, ACCESS_TOKEN_KEY, "");
    }

    /**
     * Get user related refresh token
     *
     * @return String, user related refresh token
     */
    public String getRefreshToken() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getStringFrom(PREF_NAME, REFRESH_TOKEN_KEY, "");
    }

    /**
     * Get token type
     *
     * @return int, token type
     */
    public int getTokenType() {
        // When nothing is stored, the token type is the anonymous login type, which initBugly
        // treats as logged out.
        return PreferenceHelper.getInstance(this.application.getApplicationContext()).getIntFrom(PREF_NAME, TOKEN_TYPE_KEY, NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value());
    }

    /**
     * Get user name
     *
     * @return String, return user name
     */
    public String getUserName() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getStringFrom(PREF_NAME, USER_NAME_KEY, "");
    }

    /**
     * Get nick name
     *
     * @return String, return nick name
     */
    public String getNickName() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getStringFrom(PREF_NAME, NICK_NAME_KEY, "");
    }

    /**
     * Get avatar
     *
     * @return String, return avatar
     */
    public String getAvatar() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getStringFrom(PREF_NAME, AVATAR_KEY, "");
    }

    /**
     * Get migrate version
     *
     * @return int, return migrate version
     */
    public int getMigrateVersion() {
        return PreferenceHelper.getInstance(this.application.getApplicationContext())
                .getIntFrom(PREF_NAME, MIGRATE_VERSION_KEY, 0);
    }

    /**
     * Clean account information
     */
    public void clearAccount() {
        PreferenceHelper.getInstance(this.application.getApplicationContext()).clearNamed(PREF_NAME);
    }

    /**
     * Save account
     *
     * @param registerId   register id
     * @param anonymousId  anonymous id
     * @param tokenType    token type
     * @param accessToken  access token
     * @param refreshToken refresh token
     * @param userName     user name
     * @param nickName     nick name
     */
    public void saveAccount(int registerId, int anonymousId, int tokenType, String accessToken,
                            String refreshToken, String userName, String nickName) {
        setRegisterId(registerId);

        setAnonymousId(anonymousId);

        setTokenType(tokenType);

        setAccessToken(accessToken);

        setRefreshToken(refreshToken);

        setUserName(userName);

        setNickName(nickName);

        // The avatar key is written with AccountFacade's session id. saveAccount takes no avatar
        // argument.
        setAvatar(AccountFacade.getInstance().getSessionId());

        // Each save raises the migrate version by one. A first save on empty storage stores 1.
        incrementMigrateVersion();
    }

    /**
     * Reset user information
     */
    void resetAccount() {
        // Clears only the login fields. The anonymous id and the migrate version keep their stored
        // values.
        setAccessToken("");
        setRefreshToken("");
        setUserName("");
        setNickName("");
        setAvatar("");
        setTokenType(NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value());
        // 0 matches DEFAULT_INT, so getRegisterId then reads the same as when no id was ever
        // stored.
        setRegisterId(0);
    }

    /**
     * Set register id
     *
     * @param uid register id
     */
    void setRegisterId(int uid) {
        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putIntTo(PREF_NAME, REGISTER_ID_KEY, uid);
    }

    /**
     * Set anonymous id
     *
     * @param uid anonymous id
     */
    void setAnonymousId(int uid) {
        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putIntTo(PREF_NAME, ANONYMOUS_ID_KEY, uid);
    }

    /**
     * set user related access token
     *
     * @param token token
     */
    void setAccessToken(String token) {
        // A null token writes nothing, so the previous token stays. The name and avatar setters
        // have no such check.
        if (token != null) {
            PreferenceHelper.getInstance(this.application.getApplicationContext())
                    .putStringTo(PREF_NAME, ACCESS_TOKEN_KEY, token);
        }
    }

    /**
     * Set refresh token
     *
     * @param token refresh token
     */
    void setRefreshToken(String token) {
        if (token != null) {
            PreferenceHelper.getInstance(this.application.getApplicationContext())
                    .putStringTo(PREF_NAME, REFRESH_TOKEN_KEY, token);
        }
    }

    /**
     * Set token type
     *
     * @param tokenType token type
     */
    void setTokenType(int tokenType) {
        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putIntTo(PREF_NAME, TOKEN_TYPE_KEY, tokenType);
    }

    /**
     * Set user name
     *
     * @param name user name
     */
    void setUserName(String name) {
        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putStringTo(PREF_NAME, USER_NAME_KEY, name);
    }

    /**
     * Set nick name
     *
     * @param name nick name
     */
    public void setNickName(String name) {
        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putStringTo(PREF_NAME, NICK_NAME_KEY, name);
    }

    /**
     * Set avatar
     *
     * @param avatar avatar
     */
    public void setAvatar(String avatar) {
        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putStringTo(PREF_NAME, AVATAR_KEY, avatar);
    }

    /**
     * Increase migrate version
     */
    private void incrementMigrateVersion() {
        // This reads 0 when the key was never written.
        int version = getMigrateVersion();

        PreferenceHelper.getInstance(this.application.getApplicationContext())
                .putIntTo(PREF_NAME, MIGRATE_VERSION_KEY, version + 1);
    }

    static class Holder {
        public static final CcAccountStore INSTANCE = new CcAccountStore();

        private Holder() {
        }
    }

}
