/*
 * Keeps the signed-in user in memory and as JSON in a preference entry, restoring it at
 * construction and rewriting it on login and update. setUserInfo, updateUserInfo and logout each
 * notify the registered listeners and then touch storage. Login and logout also copy the user ID
 * and token into AppConfig6 or clear them there. Subclasses supply the session details and the
 * onUserInfoChanged merge step. A second preference entry holds a bounded list of entered user
 * names, with the most recent last.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.preference.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAccountManager<USERINFO extends BaseUserInfo> {
    private static final String TAG = "AccountManager";
    private static final int MAX_HISTORY_DEFAULT = 5;
    /**
     * Used as the read default, so a missing user entry hands null JSON to the parser.
     */
    private static final String EMPTY_DEFAULT = null;

    private static final String USERINFO_KEY = "accountmanager_userinfo";
    private static final String USER_NAME_LIST_KEY = "accountmanager_user_name_list";
    private List<AccountListener<USERINFO>> listeners = new ArrayList<AccountListener<USERINFO>>();

    /**
     * Field initializers, mContext among them, run before this body, so the preference lookup
     * already has its context.
     */
    protected BaseAccountManager(Class<USERINFO> clazz) {
        String json = PreferenceHelper.getInstance(mContext)
                .getString(USERINFO_KEY, EMPTY_DEFAULT);
        mUserInfo = JsonUtils.fromJson(json, clazz);
    }

    private Context mContext = AppConfig6.getInstance().getContext();
    private USERINFO mUserInfo;

    private int mMaxHistory = MAX_HISTORY_DEFAULT;

    public USERINFO getUserInfo() {
        return mUserInfo;
    }

    public abstract String getAccountType();

    /**
     * 获取SessionId
     */
    public abstract String getSessionId();

    public abstract long getRefreshTime();

    public abstract boolean isLoggedIn();

    public abstract void requestUserInfo(BaseAccountManager.UserInfoCallback<USERINFO> callback);

    public abstract boolean isAvailable(Context context);

    public abstract boolean isExpired(long expiredTime);

    public void setMaxHistory(int maxHistory) {
        if (maxHistory > 0) {
            mMaxHistory = maxHistory;
        }
    }

    /**
     * Listeners are told before the JSON is written and before AppConfig6 receives the new ID and
     * token.
     */
    public void setUserInfo(USERINFO userInfo) {
        mUserInfo = userInfo;

        for (AccountListener<USERINFO> l : listeners) {
            l.onLogin(mUserInfo);
        }

        saveUserInfo();

        AppConfig6.getInstance().setUserId(mUserInfo.getUserId());
        AppConfig6.getInstance().setAccessToken(mUserInfo.getToken());
    }

    /**
     * 登出
     */
    public void logout() {
        // Cleared first, so getUserInfo called from onLogout already returns null; the saved
        // user-name history is left in place.
        mUserInfo = null;

        for (AccountListener<USERINFO> l : listeners) {
            l.onLogout();
        }

        PreferenceHelper.getInstance(mContext).remove(USERINFO_KEY);

        AppConfig6.getInstance().setUserId(0L);
        AppConfig6.getInstance().setAccessToken((String) null);
    }

    public void updateUserInfo(USERINFO userInfo) {
        // This method never assigns mUserInfo, so the listeners and the saved JSON see the held
        // object as it stands after this hook returns; the subclass hook has to apply newInfo to
        // it.
        onUserInfoChanged(mUserInfo, userInfo);

        for (AccountListener<USERINFO> l : listeners) {
            l.onUserInfoUpdated(mUserInfo);
        }

        saveUserInfo();
    }

    private void saveUserInfo() {
        String json = JsonUtils.toJson(mUserInfo);
        PreferenceHelper.getInstance(mContext).putString(USERINFO_KEY, json);
    }

    protected abstract void onUserInfoChanged(USERINFO oldInfo, USERINFO newInfo);

    /**
     * Duplicates are found with equals, so a listener is registered at most once, and null is
     * ignored.
     */
    public void addListener(AccountListener<USERINFO> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener<USERINFO> listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * An existing name moves to the end, then the oldest entry at index zero is dropped when over
     * the limit. With limit 5 and [a,b,c,d,e], adding c gives [a,b,d,e,c], and adding f then gives
     * [b,d,e,c,f].
     */
    public void addUserName(String userName) {
        List<String> nameList = getUserNameList();

        if (nameList == null) {
            nameList = new ArrayList<String>();
        }

        if (nameList.contains(userName)) {
            nameList.remove(userName);
        }

        nameList.add(userName);

        if (nameList.size() > mMaxHistory) {
            nameList.remove(0);
        }

        String json = JsonUtils.toJson(nameList);
        PreferenceHelper.getInstance(mContext).putString(USER_NAME_LIST_KEY, json);
    }

    /**
     * Returns null rather than an empty list when nothing has been stored yet, so callers must
     * check.
     */
    public List<String> getUserNameList() {
        List<String> nameList = null;
        String json = PreferenceHelper.getInstance(mContext).getString(USER_NAME_LIST_KEY, "");

        if (TextUtils.isEmpty(json)) {
            nameList = null;
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so the parser
            // builds a list of strings.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            nameList = JsonUtils.fromJson(json, type);
        }

        return nameList;
    }

    public interface AccountListener<DATA extends BaseUserInfo> {

        void onLogin(DATA userInfo);

        void onLogout();

        void onUserInfoUpdated(DATA userInfo);

    }

    public interface UserInfoCallback<DATA extends BaseUserInfo> {

        void onResult(DATA userInfo);

    }
}
