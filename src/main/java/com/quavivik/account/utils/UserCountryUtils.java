/*
 * Guesses whether the device is outside China from the network country, locale, time zone and
 * language, and reports a country code.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class UserCountryUtils {
	/**
	 * When true, outChina returns the inverse of the real check.
	 */
	public static boolean isTest = false;
	public static final String CN = "cn";
	public static final String LANGUAGE_ZH = "zh";
	public static final String GMT8 = "gmt+08:00";

	/**
	 * 判断用户是否在海外
	 */
	public static boolean outChina(Context context) {
		if (isTest) {
			return !outChinaOnragl(context);
		} else {
			return outChinaOnragl(context);
		}
	}

	/**
	 * Prefers the network country ISO and falls back to the locale country, uppercased either way,
	 * e.g. "cn" becomes "CN".
	 */
	public static String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = tm.getNetworkCountryIso();
		if (!TextUtils.isEmpty(countryIso)) {
			return countryIso.toUpperCase();
		}
		return Locale.getDefault().getCountry().toUpperCase();
	}

	/**
	 * The checks run in order. A network country ISO decides alone. Next, a non-empty locale
	 * country other than cn means outside. Only after that are time zone and language compared.
	 */
	private static boolean outChinaOnragl(Context context) {
		String local = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
		String language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
		String timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
				.toLowerCase(Locale.getDefault());
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = tm.getNetworkCountryIso();
		
		if(!TextUtils.isEmpty(countryIso)){
			return !CN.equalsIgnoreCase(countryIso);
		}
		
		if (!TextUtils.isEmpty(local) && !CN.equalsIgnoreCase(local)) {
			return true;
		}

		boolean timezoneBoolean = false;
		// The short display name of a UTC+8 zone, e.g. GMT+08:00, lowercases to gmt+08:00 and
		// matches.
		if (GMT8.equalsIgnoreCase(timezone) || timezone.contains("+0800")) {
			timezoneBoolean = true;
		}

		boolean languageboolean = false;
		if (language.contains(LANGUAGE_ZH)) {
			languageboolean = true;
		}

		if (!TextUtils.isEmpty(timezone) && TextUtils.isEmpty(language) && !timezoneBoolean) {
			return true;
		}

		if (TextUtils.isEmpty(timezone) && !TextUtils.isEmpty(language) && !languageboolean) {
			return true;
		}

		// When both are present, both must point to China: gmt+08:00 with zh gives false, while
		// gmt+08:00 with en returns true.
		if (!TextUtils.isEmpty(timezone) && !TextUtils.isEmpty(language)) {
			if (!timezoneBoolean || !languageboolean) {
				return true;
			}
		}
		return false;
	}
}
