/*
 * A process-wide singleton that forwards every AccountService call to the service given to
 * setDelegates, and login delegation to the LoginDelegate. setDelegates must be called before any
 * AccountService method, because those use accountService without a null check. A missing
 * LoginDelegate is allowed and sends delegateLogin to the callback's fallback. requestToken and
 * loginWithCredentials wrap the caller's callback so that a result updates CcAccountStore before
 * it is passed on, and a null caller callback is simply skipped.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.account.pass.CookieModel;

public class AccountFacade implements AccountService, LoginDelegate {

	private AccountService accountService;
	private LoginDelegate loginDelegate;

	private AccountFacade() {
	}

	/**
	 * The instance is created on first use through the holder class, which the JVM initialises
	 * once and thread-safely.
	 */
	public static AccountFacade getInstance() { return InstanceHolder.INSTANCE; }

	/**
	 * Each call overwrites both references; passing null for loginDelegate makes delegateLogin use
	 * the fallback path.
	 */
	public void setDelegates(AccountService accountService, LoginDelegate loginDelegate) {
		this.accountService = accountService;
		this.loginDelegate = loginDelegate;
	}

	@Override
	public void init(Application app) {
		accountService.init(app);
	}

	@Override
	public void startSession(Context context, boolean isLogin, AccountSession session) {
		accountService.startSession(context, isLogin, session);
	}

	@Override
	public void initWithCallback(Application app, InitCallback callback) {
		accountService.initWithCallback(app, callback);
	}

	@Override
	public void clearSession(Context context) {
		accountService.clearSession(context);
	}

	@Override
	public String getSessionId() {
		return accountService.getSessionId();
	}

	@Override
	public void requestToken(String sid, String token, ErrorResultCallback<String> callback) {
		accountService.requestToken(sid, token, new ErrorResultCallback<String>() {
			@Override
			public void onSuccess(String avatar) {
				// A null or empty avatar leaves the stored avatar unchanged, but the caller still
				// receives the value as given.
				if (!TextUtils.isEmpty(avatar)) {
					CcAccountStore.getInstance().setAvatar(avatar);
				}
				if (callback != null) {
					callback.onSuccess(avatar);
				}
			}

			@Override
			public void onFailure(Integer errorCode, String errorMsg) {
				if (callback != null) {
					callback.onFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public void loginWithCredentials(String userName, String password, ErrorResultCallback<Boolean> callback) {
		accountService.loginWithCredentials(userName, password, new ErrorResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean success) {
				// Only a true result updates the store; false is passed through to the caller
				// unchanged.
				if (success) {
					CcAccountStore.getInstance().setNickName(password);
				}
				if (callback != null) {
					callback.onSuccess(success);
				}
			}

			@Override
			public void onFailure(Integer errorCode, String errorMsg) {
				if (callback != null) {
					callback.onFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public void fetchCookie(String url, ErrorResultCallback<CookieModel> callback) {
		accountService.fetchCookie(url, callback);
	}

	@Override
	public void delegateLogin(Context context, boolean refreshStrategyEnabled, LoginDelegateCallback callback) {
		// Without a delegate the callback is told to fall back, so callback must be non-null here,
		// unlike in the token and credential methods.
		if (loginDelegate != null) {
			loginDelegate.delegateLogin(context, refreshStrategyEnabled, callback);
		} else {
			callback.onLoginFallback(context);
		}
	}

	static class InstanceHolder {
		public static final AccountFacade INSTANCE = new AccountFacade();

		private InstanceHolder() {
		}
	}
}
