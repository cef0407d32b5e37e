/*
 * A ConnectParam for user name and password login. fillProto wraps both values in a
 * PasswordLoginRequest and attaches it to the ConnectRequest under the passwordLogin extension.
 */
package app.core;

import com.quavivik.pb.login.CCNativeLogin;

import java.util.Arrays;

public class PasswordConnectParam extends ConnectParam {
	private String userName;
	private String password;
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Both setters must be called before buildProto, because the protobuf builder rejects null
	 * strings.
	 */
	@Override
	void fillProto(CCNativeLogin.ConnectRequest.Builder builder) {
		CCNativeLogin.PasswordLoginRequest.Builder passwordParam = CCNativeLogin.PasswordLoginRequest.newBuilder();
		passwordParam.setUserName(userName);
		passwordParam.setPassword(password);
		builder.setExtension(CCNativeLogin.passwordLogin, passwordParam.build());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { userName, password });
	}

	/**
	 * The password is shown as *** when it is set, and as null otherwise.
	 */
	@Override
	public String toString() {
		return "PasswordConnectParam{" + 
				"super='" + super.toString() + "'" +
				"userName='" + userName + '\'' + ", " +
				"password='" + (password == null ? "null" : "***") + "'" +
				super.toString() + '}';
	}
}
