/*
 * Holds the signed-in user's profile in one process-wide instance, loading it from preferences on
 * first use and saving it back as JSON after login, logout and edits. The login methods record a
 * login type, replace the held user, copy the id and token into AppConfig6 and notify the
 * registered AccountObserver instances. Logout clears the user, secure data, registration dialog
 * fields, Weibo tokens and auth cookies, then notifies observers. The network helpers call
 * AccountAPI and merge replies through updateUserInfo, which notifies observers and persists.
 * Login history, previous credentials and several boolean option flags live in the same
 * preferences.
 */
package com.quavivik.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.utils.SSOUtil;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.social.sdk.SocialPlatform;

import java.lang.reflect.Type;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig6;
import app.core.HJAPICallback;
import app.core.HttpRequestDelegate;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.CipherHolder;
import app.core.StatisticsManager;
import app.core.TimestampFormatter;
import app.core.ToastUtil;

public class AccountManager {
	/**
	 * Caps the login history kept by addLoginHistory; once a sixth distinct name is added, the
	 * oldest one at index 0 is dropped.
	 */
	private static final int MAX_HISTORY_COUNT = 5;
	private final String TAG = "AccountManager";
	/**
	 * UserInfo.NULL is the signed-out sentinel that isLogin compares against; every assignment in
	 * this class sets either that sentinel or a non-null user.
	 */
	private UserInfo mUserInfo = UserInfo.NULL;
	private PreferenceHelper mPreferenceHelper;
	/**
	 * Observers are called in registration order; registerAccountObserver keeps out nulls and
	 * duplicates.
	 */
	private List<AccountObserver> mAccountObservers = new ArrayList<AccountObserver>();
	

	private AccountManager() {
		mPreferenceHelper = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext());
		mTemporaryAccountOption = null;
		// Reads back the JSON that commit writes under the same "userinfo" key.
		String storeJson = mPreferenceHelper.getString("userinfo",
				Prefs.PREF_DEFAULT_USERINFO);
		UserInfo userInfo = JsonUtils.fromJson(storeJson, UserInfo.class);
		// A stored record is restored only when its user id is positive; a record with id 0 leaves
		// the manager signed out.
		if (userInfo != null && userInfo.getUserId() > 0) {
			mUserInfo = userInfo;
			// Mirrors the restored id and token into AppConfig6 so code reading AppConfig6 sees
			// the session from process start.
			AppConfig6.getInstance().setUserId(mUserInfo.getUserId());
			AppConfig6.getInstance().setAccessToken(mUserInfo.getAccessToken());			
		} else {
			mUserInfo = UserInfo.NULL;
		}
	}

	public static final String LOGIN_TYPE_DEFAULT = "";
	
	public static final String LOGIN_TYPE_QUAVIVIK = "1";
	public static final String LOGIN_TYPE_QQ = "2";
	public static final String LOGIN_TYPE_WEIXIN = "3";
	public static final String LOGIN_TYPE_SINA = "4";
	public static final String LOGIN_TYPE_HUAWEI = "5";
	
	private static volatile AccountManager sInstance = null;

	/**
	 * Double-checked locking on a volatile field, so only one instance is built; the first call
	 * needs AppConfig6 to already hold a context, because the constructor reads preferences
	 * through it.
	 */
	public static AccountManager instance() {
		if (sInstance == null) {
			synchronized (AccountManager.class) {
				if (sInstance == null) {
					sInstance = new AccountManager();
				}
			}
		}
		return sInstance;
	}
	
	public UserInfo getUserInfo(){
		return mUserInfo;
	}

	public String getUserName() {
		return mUserInfo.getUserName();
	}
	
	public String getUserToken() {
		return mUserInfo.getAccessToken();
	}
	
	/**
	 * Updates the in-memory user and AppConfig6 but does not write preferences; the new token
	 * reaches storage only on the next commit from another path.
	 */
	public void setUserToken(String token) {
		mUserInfo.setAccessToken(token);
		AppConfig6.getInstance().setAccessToken(mUserInfo.getAccessToken());
	}

	public long getUserId() {
		return mUserInfo.getUserId();
	}
	
	public String getRefreshToken() {
		return mUserInfo.getRefreshToken();
	}
	
	/**
	 * Changes only the in-memory user; nothing is persisted or pushed to AppConfig6 here.
	 */
	public void setRefreshToken(String refreshToken) {
		mUserInfo.setRefreshToken(refreshToken);
	}

	/**
	 * Merges only when the incoming user has the same id as the held one. Profile strings are
	 * copied when non-null and different, so an empty nickname replaces "Bob". Tokens are copied
	 * only when non-empty and expireIn only when positive, so an empty access token keeps the
	 * current one. commitModify always runs afterwards, even if no field changed.
	 */
	public void updateUserInfo(final UserInfo userInfo) {
		if (mUserInfo.getUserId() != userInfo.getUserId()) {
			return;
		}
		if (userInfo.getAvatar() != null
				&& !userInfo.getAvatar().equals(mUserInfo.getAvatar())) {
			mUserInfo.setAvatar(userInfo.getAvatar());
		}
		if (userInfo.getUserName() != null
				&& !userInfo.getUserName().equals(mUserInfo.getUserName())) {
			mUserInfo.setUserName(userInfo.getUserName());
		}
		if (userInfo.getEmail() != null
				&& !userInfo.getEmail().equals(mUserInfo.getEmail())) {
			mUserInfo.setEmail(userInfo.getEmail());
		}
		if (userInfo.getMobile() != null
				&& !userInfo.getMobile().equals(mUserInfo.getMobile())) {
			mUserInfo.setMobile(userInfo.getMobile());
		}
		if (!TextUtils.isEmpty(userInfo.getAccessToken()) && !userInfo.getAccessToken().equals(mUserInfo.getAccessToken())) {
			mUserInfo.setAccessToken(userInfo.getAccessToken());
		}
		if (!TextUtils.isEmpty(userInfo.getRefreshToken()) && !userInfo.getRefreshToken().equals(mUserInfo.getRefreshToken())) {
			mUserInfo.setRefreshToken(userInfo.getRefreshToken());
		}

		if (userInfo.getNickName() != null
				&& !userInfo.getNickName().equals(mUserInfo.getNickName())) {
			mUserInfo.setNickName(userInfo.getNickName());
		}
		if (userInfo.getSignature() != null
				&& !userInfo.getSignature().equals(mUserInfo.getSignature())) {
			mUserInfo.setSignature(userInfo.getSignature());
		}
		
		if (userInfo.getExpireIn() > 0 && userInfo.getExpireIn() != mUserInfo.getExpireIn()) {
			mUserInfo.setExpireIn(userInfo.getExpireIn());
		}

		commitModify();
	}

	/**
	 * Records the login type string before delegating; the context is not used beyond this point.
	 */
	private void login(Context context, final UserInfo userInfo,
			String loginTypeOrThirdParty) {
		if (userInfo == null) {
			Logger.logWithTag(TAG, "userInfo param is invalid.");
			return;
		}

		mPreferenceHelper.putString("last_login_type",
				loginTypeOrThirdParty);

		login(userInfo);
	}

	/**
	 * Order matters: the user is stored and persisted before AppConfig6 is updated and observers
	 * run, so observers can already read the new session here and from storage.
	 */
	private void login(final UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		this.mUserInfo = userInfo;
		// Passes the user id formatted by TimestampFormatter as the statistics user id.
		StatisticsManager.getInstance().setUserId(AccountRunTime.instance().getContext(), TimestampFormatter.format(this.mUserInfo.getUserId()));
		commit();

		AppConfig6.getInstance().setUserId(mUserInfo.getUserId());
		AppConfig6.getInstance().setAccessToken(mUserInfo.getAccessToken());
		for (AccountObserver observer : mAccountObservers) {
			observer.onLogin(mUserInfo);
		}
	}

	/**
	 * Marks the session as an own-account login before storing the user; the statistics login type
	 * is set after login completes.
	 */
	public void loginQuavivik(Context context, final UserInfo userInfo) {
		mPreferenceHelper.putBoolean("is_quavivik_account_login",
				true);
		login(context, userInfo, LOGIN_TYPE_QUAVIVIK);
		StatisticsManager.getInstance().setLoginType(LOGIN_TYPE_QUAVIVIK);		
	}

	/**
	 * Trial logins clear the own-account flag and record the default, empty login type.
	 */
	public void loginTrial(Context context, final UserInfo userInfo) {
		mPreferenceHelper.putBoolean("is_quavivik_account_login",
				false);
		login(context, userInfo, LOGIN_TYPE_DEFAULT);
		StatisticsManager.getInstance().setLoginType(LOGIN_TYPE_DEFAULT);		
	}

	/**
	 * Only Weixin, Sina and QQ are mapped; for any other platform value the stored last_login_type
	 * is "" and the statistics login type is left unchanged.
	 */
	public void loginThirdParty(Context context, final UserInfo userInfo,
			int thirdPartyType) {
		mPreferenceHelper.putBoolean("is_quavivik_account_login",
				false);
		String loginType = "";
		Enum socialSDKplatform = SocialPlatform.valueOf(thirdPartyType);
		if (socialSDKplatform.equals(SocialPlatform.PLATFORM_WEIXIN)) {
			loginType = LOGIN_TYPE_WEIXIN;
			StatisticsManager.getInstance().setLoginType(LOGIN_TYPE_WEIXIN);			
		} else if (socialSDKplatform.equals(SocialPlatform.PLATFORM_SINA)) {
			loginType = LOGIN_TYPE_SINA;
			StatisticsManager.getInstance().setLoginType(LOGIN_TYPE_SINA);			
		} else if (socialSDKplatform.equals(SocialPlatform.PLATFORM_QQ)) {
			loginType = LOGIN_TYPE_QQ;
			StatisticsManager.getInstance().setLoginType(LOGIN_TYPE_QQ);			
		}
		login(context, userInfo, loginType);
	}
	
	/**
	 * The context argument is ignored; this delegates to the private logout.
	 */
	public void logout(Context context) {
		logout();
	}

	/**
	 * State is cleared before observers run, so inside onLogout isLogin already returns false.
	 */
	private void logout() {
		clearUserInfoWithNoObserver();
		for (AccountObserver observer : mAccountObservers) {
			observer.onLogout();
		}
	}

	/**
	 * Clears local state without notifying observers. commit runs after the sentinel is assigned,
	 * so the sentinel's JSON overwrites the stored user record.
	 */
	private void clearUserInfoWithNoObserver() {
		SecureManager.INSTANCE.clear();
		mUserInfo = UserInfo.NULL;
		StatisticsManager.getInstance().setUserId(AccountRunTime.instance().getContext(), null);		
		StatisticsManager.getInstance().setLoginType("");
		commit();
		mPreferenceHelper.remove("is_quavivik_account_login");
		mPreferenceHelper.remove("last_show_key");
		mPreferenceHelper.remove("last_audio_key");
		// Resets static fields on RegisterPhoneDialog so a later registration does not reuse the
		// previous user's phone data.
		RegisterPhoneDialog.maskCode = null;
		RegisterPhoneDialog.maskCodeData = null;
		RegisterPhoneDialog.phoneNumber = null;
		RegisterPhoneDialog.showAudioText = false;
		SSOUtil.clearWeiboTokenAndUID(AccountRunTime.instance().getContext());
		// Resets AppConfig6 to user id 0 and a null token, matching the signed-out sentinel.
		AppConfig6.getInstance().setUserId(0);
		AppConfig6.getInstance().setAccessToken(null);
		clearCookie();
	}
	
	private void clearCookie() {
		// Every WebView cookie is removed, while the HTTP client's store loses only the named auth
		// cookies below.
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        java.net.CookieManager manager = HttpRequestDelegate.INSTANCE.getCookieManager();
        // Each missing piece of the HTTP client's cookie store ends cookie clearing early; the
        // WebView cookies are already gone by then.
        if (manager == null) {
            return;
        }
        CookieStore cookieStore = manager.getCookieStore();
        if (cookieStore == null) {
            return;
        }

        List<URI> uris = cookieStore.getURIs();
        if (uris == null || uris.isEmpty()) {
            return;
        }

        // Drop only the login-related cookies from the HTTP client's store
        for (URI uri : uris) {
            if (uri == null) {
                continue;
            }
            List<HttpCookie> cookies = cookieStore.get(uri);
            if (cookies == null || cookies.isEmpty()) {
                continue;
            }
            for (HttpCookie cookie : cookies) {
                if (cookie == null) {
                    continue;
                }
                // Names are matched case-insensitively, so a cookie named "CLUBAUTH" is removed
                // too.
                if ("hj_token".equalsIgnoreCase(cookie.getName()) ||
                        "ClubAuth_DEV".equalsIgnoreCase(cookie.getName()) ||
                        "ClubAuth".equalsIgnoreCase(cookie.getName())) {
                    cookieStore.remove(uri, cookie);
                }
            }
        }
    }

	/**
	 * Requests a guest account and forwards each request stage to callBack; on success the
	 * returned user is logged in as a trial account before the result is forwarded.
	 */
	public void loginGuestAccount(final Context context,
			final HJAPICallback<UserInfoResult> callBack) {
		AccountAPI.requestGuestAccount(
				new HJAPICallback<UserInfoResult>() {
					@Override
					public void onRequestStart() {
						super.onRequestStart();
						if (callBack != null) {
							callBack.onRequestStart();
						}
					}

					@Override
					public void onRequestSuccess(UserInfoResult result, int code) {
						if (callBack != null) {
							AccountManager.instance().loginTrial(
									context, result.getUserInfo());
							callBack.onRequestSuccess(result, code);
						}
					}

					@Override
					public boolean onRequestFail(UserInfoResult result, int code) {
						if (callBack != null) {
							callBack.onRequestFail(result, code);
						}
						return true;
					}

					@Override
					public void onRequestFinish() {
						super.onRequestFinish();
						if (callBack != null) {
							callBack.onRequestFinish();
						}
					}

				});

	}

	/**
	 * Requires a real object, not the sentinel, and a positive id; all three checks must pass.
	 */
	public boolean isLogin() {
		return mUserInfo != null && mUserInfo != UserInfo.NULL
				&& mUserInfo.getUserId() > 0;
	}

	public boolean isMySelf(long userId) {
		return isLogin() && mUserInfo.getUserId() == userId;
	}

	/**
	 * When signed out, shows a dialog whose login button opens LoginActivity and logs a
	 * "main_login" event. It returns at once with the state read before the dialog, so callers get
	 * false while the dialog is still on screen.
	 */
	public boolean checkLogin(final Context context) {
		final boolean isLogin = isLogin();
		if (!isLogin) {
			final CommonDialog dialog = new CommonDialog(context);
			dialog.setMessage(context
					.getString(R.string.dialog_login_message));
			dialog.setRightButton(R.string.login, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoginActivity.start(context);
					dialog.dismiss();
				}
			});
			AccountBIHelper.getInstance().buildEvent(context, "main_login").commit();
			dialog.show();
		}
		
		return isLogin;
	}

	/**
	 * Observers are told of the change first, then the whole user is persisted.
	 */
	public void commitModify() {
		for (AccountObserver observer : mAccountObservers) {
			observer.onModifyAccount(mUserInfo);
		}
		commit();
	}

	/**
	 * Writes the full current user, tokens included, as JSON under the key the constructor reads.
	 */
	private void commit() {
		mPreferenceHelper.putString("userinfo",
				JsonUtils.toJson(mUserInfo));
	}

	public interface AccountObserver {
		void onLogin(final UserInfo userInfo);

		void onLogout();

		void onModifyAccount(final UserInfo userInfo);
	}

	public interface ExitAppObserver {
		void onNeedExitApp();
	}

	/**
	 * Does nothing if no ExitAppObserver is registered.
	 */
	public void needExitApp() {
		if (mExitAppObserver != null) {
			mExitAppObserver.onNeedExitApp();
		}
	}

	/**
	 * Duplicates are detected with contains, so they depend on the observer's equals.
	 */
	public void registerAccountObserver(AccountObserver observer) {
		if (observer != null && !mAccountObservers.contains(observer)) {
			mAccountObservers.add(observer);
		}
	}

	public void unRegisterAccountObserver(AccountObserver observer) {
		mAccountObservers.remove(observer);
	}

	public void clearAllObservers() {
		mAccountObservers.clear();
	}

	private ExitAppObserver mExitAppObserver;

	/**
	 * Only one exit observer is held; registering again replaces the previous one.
	 */
	public void registerExitAppObserver(ExitAppObserver observer) {
		mExitAppObserver = observer;
	}

	/**
	 * Keeps the most recent name last. For example, [a,b,c,d,e] plus c gives [a,b,d,e,c]; adding f
	 * then gives six entries, so a is removed and [b,d,e,c,f] is stored.
	 */
	public void addLoginHistory(String userNameOrEmail) {
		List<String> histories = getLoginHistory();
		if (histories == null) {
			histories = new ArrayList<String>();
		}
		if (histories.contains(userNameOrEmail)) {
			histories.remove(userNameOrEmail);
		}
		histories.add(userNameOrEmail);
		if (histories.size() > MAX_HISTORY_COUNT) {
			histories.remove(0);
		}
		mPreferenceHelper.putString("user_name_list",
				JsonUtils.toJson(histories));
	}

	/**
	 * Returns null, not an empty list, when nothing is stored; addLoginHistory handles that case
	 * by starting a new list.
	 */
	public List<String> getLoginHistory() {
		String jsonStr = mPreferenceHelper.getString(
				"user_name_list",
				"");
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();
		List<String> histories = JsonUtils.fromJsonWithType(jsonStr, type);
		return histories;
	}
	
	/**
	 * Stores only the encrypted form; if encryption throws, the trace is printed and the earlier
	 * stored value stays.
	 */
	public void putPreviousPassword(String password) {
		try {
			String finalPassword = CipherHolder.Codec.encrypt(password);
			mPreferenceHelper.putString("previous_user_password",
					finalPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when nothing is stored, when the stored value is empty, or when decryption
	 * throws.
	 */
	public String getPreviousPassword() {
		String decryptPassword = "";
		try {
			String finalPassword = mPreferenceHelper.getString(
					"previous_user_password", "");
			if (!TextUtils.isEmpty(finalPassword)) {
				decryptPassword = CipherHolder.Codec.decrypt(finalPassword);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptPassword;
	}

	public void putPreviousUsername(String userName) {
		mPreferenceHelper.putString("previous_user_name", userName);
	}

	public String getPreviousUsername() {
		return mPreferenceHelper
				.getString("previous_user_name", "");
	}
	
	public void putPreviousUserID(String userId) {
		mPreferenceHelper.putString("previous_user_id", userId);
	}

	public String getPreviousUserID() {
		return mPreferenceHelper
				.getString("previous_user_id", "");
	}

	public interface OnSyncFinishedListener{
		void onSyncFinished(UserInfo userInfo);
	}
	
	/**
	 * Runs only when signed in; otherwise nothing is requested and the listener is never called.
	 */
	public void syncUserInfo(final OnSyncFinishedListener syncFinishedListener) {
		if (isLogin()) {

			AccountAPI.requestVisibleUserInfo(getUserToken(),
					new HJAPICallback<VisibleUserInfoResult>() {
						@Override
						public void onRequestSuccess(
								VisibleUserInfoResult result, int code) {
							if (result.getUserInfo() == null) {
								return;
							}
							// The mobile number arrives Base64-encoded and is decoded with the
							// platform's default charset before merging.
							String mobile = result.getUserInfo().getMobile();
							result.getUserInfo()
									.setMobile(
											new String(Base64.decode(mobile
													.getBytes(),
													Base64.DEFAULT)));
							// updateUserInfo merges the reply and persists it; the listener then
							// receives the merged held user, not the raw reply.
							updateUserInfo(result.getUserInfo());
							if (syncFinishedListener != null) {
								syncFinishedListener
										.onSyncFinished(mUserInfo);
							}
						}

						@Override
						public boolean onRequestFail(
								VisibleUserInfoResult result, int code) {

							Logger.log(result.getMessage());
							return true;
						}
						
						// Reports result code 50000 as an invalid token for this request.
						protected boolean isTokenInValid(
								VisibleUserInfoResult result, int code) {
							return result.getCode() == 50000;
						}

					});
			
		}
	}

	public interface CheckTokenValidationCallback {
		void onCheckFinished(boolean isLogin);
	}

	/**
	 * Does nothing when signed out. On a failed check with result code 50000, it tries a refresh
	 * with the stored refresh token. If the refresh fails, a non-null callback receives false;
	 * otherwise a toast is shown and the login screen is opened.
	 */
	public void checkTokenValidation(final Context context,
			final CheckTokenValidationCallback callback) {
		if (isLogin()) { 
			AccountAPI.requestVisibleUserInfo(mUserInfo.getAccessToken(),
					new HJAPICallback<VisibleUserInfoResult>() {

						@Override
						public void onRequestSuccess(
								final VisibleUserInfoResult result, int code) {
							
						}

						@Override
						public boolean onRequestFail(
								final VisibleUserInfoResult result, final int code) {
							if (result.getCode() == 50000) {
								AccountManager.instance().refreshToken(
										AccountManager.instance()
												.getRefreshToken(),
										new RefreshTokenCallback() {
											@Override
											public void onRefreshSuccess() {

											}

											@Override
											public void onRefreshFailure() {
												if (callback != null) {
													callback.onCheckFinished(false);
												} else {
													ToastUtil.show(context, R.string.invalid_login);
													LoginActivity.start(context);
												}
											}
										});
							}

							return true;
						}
					});
		}
		
	}
	
	public interface RefreshTokenCallback {
		void onRefreshSuccess();
		void onRefreshFailure();
	}
	
	/**
	 * Uses the held refresh token and passes no callback.
	 */
	public void refreshToken() {
		refreshToken(mUserInfo.getRefreshToken());
	}
	
	public void refreshToken(String refreshToken) {
		refreshToken(refreshToken, null);
	}
	
	/**
	 * On success, the new tokens and expiry are written into the held user. The held user is then
	 * passed to updateUserInfo, so no field differs and that call serves only to notify observers
	 * and persist.
	 */
	public void refreshToken(String refreshToken, final RefreshTokenCallback callback) {
		AccountAPI.refreshToken(refreshToken, new HJAPICallback<RefreshTokenResult>() {

			@Override
			public void onRequestSuccess(RefreshTokenResult result, int code) {
				String accessToken = result.getAccessToken();
				String refreshToken = result.getRefreshToken();
				long expireIn = result.getExpireIn();
				mUserInfo.setAccessToken(accessToken);
				mUserInfo.setRefreshToken(refreshToken);
				mUserInfo.setExpireIn(expireIn);
				updateUserInfo(mUserInfo);
				if (callback != null) {
					callback.onRefreshSuccess();
				}
			}

			@Override
			public boolean onRequestFail(RefreshTokenResult result, int code) {
				if (callback != null) {
					callback.onRefreshFailure();
				}
				return true;
			}
			
		});
	}
	
	public void openTrial() {
		mPreferenceHelper.putBoolean("is_support_trial", true);
	}
	
	public void closeTrial() {
		mPreferenceHelper.putBoolean("is_support_trial", false);
	}
	
	/**
	 * The stored key is a skip flag, so opening writes false and closing writes true.
	 */
	public void openInterest() {
		mPreferenceHelper.putBoolean("is_skip_interest", false);
	}
	
	public void closeInterest() {
		mPreferenceHelper.putBoolean("is_skip_interest", true);
	}

	public void hideCloseButton() {
		mPreferenceHelper.putBoolean("is_support_close_button", true);
	}
	
	public void showCloseButton() {
		mPreferenceHelper.putBoolean("is_support_close_button", false);
	}
	
	public void supportSavePassword() {
		mPreferenceHelper.putBoolean("is_support_save_password", true);
	}
	
	public void notSupportSavePassword() {
		mPreferenceHelper.putBoolean("is_support_save_password", false);
	}
	
	/**
	 * The key is a disabled flag, so opening mail registration writes false.
	 */
	public void openRegisterMail() {
		mPreferenceHelper.putBoolean("is_mail_register_disabled", false);
	}
	
	public void closeRegisterMail() {
		mPreferenceHelper.putBoolean("is_mail_register_disabled", true);
	}
	
	public OnLoginPageFinishListener getOnLoginPageFinishListener() {
		return mOnLoginPageFinishListener;
	}

	public void setOnLoginPageFinishListener(OnLoginPageFinishListener onLoginPageFinishListener) {
		this.mOnLoginPageFinishListener = onLoginPageFinishListener;
	}
	
	private OnLoginPageFinishListener mOnLoginPageFinishListener;
	
	/**
	 * Writes empty strings instead of removing the keys; the getters then return "" and
	 * getPreviousPassword skips decryption.
	 */
	public void clearPreviousUserInfoHistory() {
		mPreferenceHelper.putString("previous_user_name", "");
		mPreferenceHelper.putString("previous_user_id", "");
		mPreferenceHelper.putString("previous_user_password", "");
	}
	
	public interface OnLoginPageFinishListener {
		void onFinish();
	}
	
	/**
	 * Held only in memory and never persisted; the constructor and clearTemporaryOption both reset
	 * it to null.
	 */
	private AccountOption mTemporaryAccountOption;
	
	public void setTemporaryOption(AccountOption option) {
		mTemporaryAccountOption = option;
	}
	
	public AccountOption getTemporaryAccountOption() {
		return mTemporaryAccountOption;
	}
	
	public void clearTemporaryOption() {
		mTemporaryAccountOption = null;
	}
}
