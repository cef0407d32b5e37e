/*
 * A ConnectParam for token login. fillProto packs the access token, refresh token and token type
 * into a TokenLogin message and attaches it to the ConnectRequest under the tokenLogin extension.
 * Until setTokenType changes it, the type is the anonymous login value.
 */
package app.core;

import com.quavivik.icek.NativeEnumType;
import com.quavivik.pb.login.CCNativeLogin;

import java.util.Arrays;

public class TokenConnectParam extends ConnectParam {
	private String accessToken;
	private String refreshToken;
	/**
	 * Kept as a raw int so callers can pass NativeEnumType values; fillProto converts it back with
	 * TokenType.valueOf.
	 */
	private int tokenType = NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value();
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setTokenType(int type) {
		tokenType = type;
	}

	public int getTokenType() {
		return this.tokenType;
	}
	
	public String getAccessToken() {
		return this.accessToken;
	}
	
	public String getRefreshToken() {
		return this.refreshToken;
	}

	@Override
	void fillProto(CCNativeLogin.ConnectRequest.Builder builder) {
		CCNativeLogin.TokenLogin.Builder accessTokenParam = CCNativeLogin.TokenLogin.newBuilder();
		// Both tokens must be non-null by this point, because protobuf builder setters reject
		// null.
		accessTokenParam.setAccessToken(accessToken);
		accessTokenParam.setRefreshToken(refreshToken);
		// tokenType must match a known TokenType: protobuf's valueOf returns null for any other
		// number, and the setter rejects null.
		accessTokenParam.setTokenType(CCNativeLogin.TokenType.valueOf(tokenType));
		builder.setExtension(CCNativeLogin.tokenLogin, accessTokenParam.build());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { accessToken, refreshToken });
	}

	@Override
	public String toString() {
		return "TokenConnectParam{" + 
				"super='" + super.toString() + "'" +
				"accessToken='"+ accessToken + '\'' + ", " +
				"refreshToken='" + refreshToken + '\'' + ", " +
				"tokenType=" + tokenType + super.toString() + '}';
	}
	
}
