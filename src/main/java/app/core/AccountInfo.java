/*
 * Plain holder of an account's id, names, tokens and anonymous and third-party flags, all public
 * and mutable.
 */
package app.core;

public class AccountInfo {
	public long userId;
	public String username;
	public String nickname;
	public String accessToken;
	public String refreshToken;
	public boolean anonymous;
	public boolean thirdParty;

	/**
	 * Each token prints as *** when set and as null when absent.
	 */
	@Override
	public String toString() {
		// 令牌不输出明文
		return "userId = " + userId + ", userName = " + username + ", nickName = " + nickname + ", accessToken = " + (accessToken == null ? null : "***")
				+ ", refreshToken = " + (refreshToken == null ? null : "***") + ", isAnonymous = "
				+ anonymous + ", isThirdParty = " + thirdParty;
	}
}
