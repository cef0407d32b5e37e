/*
 * Supplies the account features the lamar account module asks for: login state, current user info,
 * login and logout through AccountLoginManager. The constructor registers a lowest-priority
 * cleanup listener, and each time it fires it emits a LamarAccountUserChanged event carrying the
 * user info as JSON. release removes that listener, so it should be called when the module is
 * discarded.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.lamar.account.AccountModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * lamar需要的account模块的功能
 */

public class LamarAccountModule implements AccountModule.AccountDelegate {

    /**
     * Target of the change events; the listener checks it for null before emitting.
     */
    public AccountModule accountModule;

    private PrioritizedCleanupListener accountListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            if (accountModule != null) {
                accountModule.emit("LamarAccountUserChanged", buildUserInfoJson());
            }
        }
    };

    public LamarAccountModule(AccountModule accountModule) {
        this.accountModule = accountModule;
        // Registration happens in the constructor, so each instance stays registered until its
        // release runs.
        ListenerManager.getInstance().addCleanupListener(accountListener);
    }

    @Override
    public void release() {
        ListenerManager.getInstance().removeCleanupListener(accountListener);
    }

    @Override
    public boolean isLoggedIn() {
        return AccountLoginManager.getInstance().isLoggedIn();
    }

    @Override
    public void getUserInfo(AccountModule.UserInfoCallback callback) {
        callback.onUserInfo(buildUserInfo());
    }

    @Override
    public void login(Context context, final AccountModule.LoginCallback lamarLoginCallback) {

        // Login needs an Activity; any other context fails at once without starting a login.
        if (context instanceof Activity) {
            AccountLoginManager.getInstance().login((Activity) context, false, new ActionCallbacks() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess() {
                    lamarLoginCallback.onSuccess(buildUserInfo());
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // The error code and message are not forwarded, so the caller only learns that
                    // login failed.
                    lamarLoginCallback.onFailure();
                }

                @Override
                public void handleResult(ActionCallbacks.ResultCallback onResult) {
                    // onResult is called right away with no extra handling.
                    onResult.onResult();
                }
            });
        } else {
            lamarLoginCallback.onFailure();
        }
    }

    @Override
    public void logout(Context context) {
        final Application application = (Application) context.getApplicationContext();
        AccountLoginManager.getInstance().logout(application, new Action() {
            @Override
            public void run() {
                // The action passed to logout starts loginAndReconnect with the application
                // context, which outlives any Activity passed in.
                AccountLoginManager.getInstance().loginAndReconnect(application, true, null);
            }
        });
    }

    //获取当前账户登陆信息，如果没有登陆返回匿名用户信息，并把登录标志置为false
    private AccountInfo buildUserInfo() {

        // userId is read even when logged out, while the name and token fields become empty
        // strings and anonymous becomes true.
        boolean isLoggedIn = AccountLoginManager.getInstance().isLoggedIn();

        AccountInfo userInfo = new AccountInfo();
        userInfo.userId = AccountLoginManager.getInstance().getUserId();
        userInfo.username = isLoggedIn ? CcAccountStore.getInstance().getUserName() : "";
        userInfo.nickname = isLoggedIn ? CcAccountStore.getInstance().getNickName() : "";
        userInfo.accessToken = isLoggedIn ? CcAccountStore.getInstance().getAccessToken() : "";
        userInfo.refreshToken = isLoggedIn ? CcAccountStore.getInstance().getRefreshToken() : "";
        userInfo.anonymous = !isLoggedIn;
        return userInfo;
    }

    //提供给外部通知使用
    private String buildUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        AccountInfo accountInfo = buildUserInfo();
        // On a JSONException the fields put so far are still serialized and returned.
        try {
            jsonObject.put("id", accountInfo.userId);
            jsonObject.put("username", accountInfo.username);
            jsonObject.put("nickname", accountInfo.nickname);
            jsonObject.put("accessToken", accountInfo.accessToken);
            jsonObject.put("refreshToken", accountInfo.refreshToken);
            jsonObject.put("anonymous", accountInfo.anonymous);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
