package app.core;

import com.quavivik.pb.login.CCNativeLogin;

/**
 * Connect parameters for a login without an account: the server issues the tokens.
 */
public class AnonymousConnectParam extends ConnectParam {

	@Override
	void fillProto(CCNativeLogin.ConnectRequest.Builder builder) {
	}
}
