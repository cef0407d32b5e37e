/*
 * Singleton that holds login and logout observers through weak references and fans each event out
 * to the observers still alive. It also stores a cookie expiry time in milliseconds, which
 * `checkCookieExpiry` compares against the current time plus a safety margin chosen by the caller.
 * It also keeps a background flag set by callers.
 */
package com.quavivik.browser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.Logger;

/**
 * web浏览器登录/登出通知类
 */
public class WebBrowserAccountHelper {

	private static volatile WebBrowserAccountHelper sInstance = null;

	/**
	 * Passed to `checkCookieExpiry` to select the 30-minute margin.
	 */
	public static final String CHECK_IN_LIFECYCLE = "check_in_lifecycle";
	/**
	 * Passed to `checkCookieExpiry` to select the one-minute margin.
	 */
	public static final String CHECK_IN_LOAD_URL = "check_in_load_url";

	public interface WebAccountObserver {
		void onLogin();
		void onLogout();
	}
	
	public static WebBrowserAccountHelper instance() {
		if (sInstance == null) {
			synchronized (WebBrowserAccountHelper.class) {
				if (sInstance == null) {
					sInstance = new WebBrowserAccountHelper();
				}
			}
		}
		
		return sInstance;
	}
	
	public void onLogin() {
		// Observers that have been garbage-collected are skipped but stay in the list.
		for (WeakReference<WebAccountObserver> receiver : mCommentObservers) {
			if (null != receiver.get()) {
				receiver.get().onLogin();
			}
		}
	}
	
	public void onLogout() {
		for (WeakReference<WebAccountObserver> receiver : mCommentObservers) {
			if (null != receiver.get()) {
				receiver.get().onLogout();
			}
		}
	}
	
	private List<WeakReference<WebAccountObserver>> mCommentObservers = new ArrayList<WeakReference<WebAccountObserver>>();
	
	/**
	 * 注册登录监听接口
	 * @param observer
	 */
	public void registerObserver(WebAccountObserver observer) {
		if (null == observer) {
			return ;
		}
		
		for (WeakReference<WebAccountObserver> obj : mCommentObservers) {
			// Identity comparison: registering the same observer twice keeps one entry.
			if (null != obj && observer == obj.get()) {
				return ;
			}
		}
		
		WeakReference<WebAccountObserver> item = new WeakReference<WebAccountObserver>(observer);
		mCommentObservers.add(item);
	}
	
	/**
	 * 反注册登录监听接口
	 * @param observer
	 */
	public void unRegisterObserver(WebAccountObserver observer) {
		if (null == observer) {
			return ;
		}
		
		for (WeakReference<WebAccountObserver> obj : mCommentObservers) {
			if (null != obj && observer == obj.get()) {
				// Breaking right after removal stops the for-each from taking another element,
				// which would throw `ConcurrentModificationException`.
				mCommentObservers.remove(obj);
				break;
			}
		}
	}

	// for account helper
	private long mCookieExpiry;

	public long getCookieExpiry() {
		return mCookieExpiry;
	}

	public void setCookieExpiry(long cookieExpiry) {
		Logger.debug("KKK cookieExpiry: " + cookieExpiry);
		//cookieExpiry 单位是秒  mCookieExpiry 单位是毫秒
		mCookieExpiry = cookieExpiry * 1000;

		//进行容错，如果返回的失效时间不晚于当前时间，手动设置mCookieExpiry为24小时后
		if (mCookieExpiry <= System.currentTimeMillis()) {
			// Example: a `cookieExpiry` of 0 gives 0 ms, which is not later than now, so the
			// expiry becomes now plus 86,400,000 ms (24 hours).
			mCookieExpiry = System.currentTimeMillis() + 24 * 3600 * 1000;
			Logger.debug("KKK mCookieExpiry is early system time: " + cookieExpiry);
		}
	}

	public boolean checkCookieExpiry(String type) {
		long currTimeStamp = System.currentTimeMillis();
		// `type.equals` throws `NullPointerException` on a null type, and any other string adds no
		// margin. Example: with `CHECK_IN_LIFECYCLE`, 1,800,000 ms is added, so a cookie expiring
		// in 20 minutes reports false.
		if (type.equals(CHECK_IN_LIFECYCLE)) {
			// 生命周期中检查时提前半小时判定过期
			currTimeStamp += 30 * 60 * 1000;
		} else if (type.equals(CHECK_IN_LOAD_URL)) {
			// 加载url时检查提前一分钟判定过期
			currTimeStamp += 1 * 60 * 1000;
		}

		Logger.debug("clubAuth -> currTime: " + currTimeStamp + " expiryTime: " + mCookieExpiry);
		// True only if the cookie still outlives the chosen margin.
		return mCookieExpiry > currTimeStamp;
	}


	// app是否处于后台
	private boolean mIsBackGround;

	public void setIsBackGround(boolean isBackGround){
		mIsBackGround = isBackGround;
	}

	public boolean getIsBackGround() {
		return mIsBackGround;
	}
}
