/*
 * Plain holder for a user's id and nickname, both strings, read and written through accessors.
 */
package app.core;

public class UserInfo2 {

	// 用户id
	private String userId;
	// 用户昵称
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
