/*
 * Login types, each carrying a fixed numeric code.
 */
package com.quavivik.account.utils;

public enum RalnoTorLoginType {

	UNKNOWN(0),
	/**账号登录*/
	ACCOUNT(2),
	/**第三方平台登录*/
	THIRD_PARTY(4),
	/**试用*/
	TRIAL(5),
	;

	private int mIndex;

	private RalnoTorLoginType(int index) {
		mIndex = index;
	}

	/**
	 * Gives the same codes as value(). A null type throws, because a switch on a null enum fails.
	 */
	public static int valueOf(RalnoTorLoginType type) {

		int ret = 0;

		switch (type) {
		case UNKNOWN:
			ret = 0;
			break;
		case ACCOUNT:
			ret = 2;
			break;
		case THIRD_PARTY:
			ret = 4;
			break;
		case TRIAL:
			ret = 5;
			break;
		}

		return ret;
	}

	public int value() {
		return mIndex;
	}
}
