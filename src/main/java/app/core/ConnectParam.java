/*
 * Holds the connection settings shared by every login type and turns them into a
 * CCNativeLogin.ConnectRequest protobuf. buildProto copies the host, port, TCP-acceleration flag
 * and accelerate domain into a new builder. It then lets the subclass attach its own login
 * extension through fillProto and builds the message. A new request is built on every call, so
 * later setter changes show up only in later builds.
 */
package app.core;

import com.quavivik.pb.login.CCNativeLogin;

public abstract class ConnectParam {
	private String serverHost;
	private int port;
	private AutoRouterParam autoRouterParam;
	private boolean tcpAccelerate;
	private String loginAccelerateDomain;
	private boolean auto;

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isTcpAccelerate() {
		return tcpAccelerate;
	}

	public void setTcpAccelerate(boolean tcpAccelerate) {
		this.tcpAccelerate = tcpAccelerate;
	}

	public String getLoginAccelerateDomain() {
		return loginAccelerateDomain;
	}

	public void setLoginAccelerateDomain(String domain) {
		loginAccelerateDomain = domain;
	}

	public AutoRouterParam getAutoRouterParam() {
		return autoRouterParam;
	}

	public void setAutoRouterParam(AutoRouterParam param) {
		autoRouterParam = param;
	}
	
	public boolean isAuto() {
		return auto;
	}
	
	public void setAuto(boolean auto){
		this.auto = auto;
	}

	/**
	 * Protobuf-java builders reject null strings, so serverHost and loginAccelerateDomain must be
	 * set before this is called.
	 */
	public CCNativeLogin.ConnectRequest buildProto() {
		CCNativeLogin.ConnectRequest.Builder builder = CCNativeLogin.ConnectRequest.newBuilder();
		builder.setServerHost(serverHost);
		builder.setPort(port);
		builder.setTcpAccelerate(tcpAccelerate);
		builder.setLoginAccelerateDomain(loginAccelerateDomain);

		// fillProto runs last, just before build, so each subclass adds its extension to a builder
		// that already holds the common fields.
		fillProto(builder);

		return builder.build();
	}

	/**
	 * Prints all six fields, including autoRouterParam and auto; subclasses include this string in
	 * their own toString.
	 */
	@Override
	public String toString() {
		return "ConnectParam{" + 
				"serverHost='"
				+ serverHost + '\'' + ", " + 
				"port=" + port + ", " + 
				"autoRouterParam=" + autoRouterParam + ", " + 
				"tcpAccelerate=" + tcpAccelerate + ", " + 
				"loginAccelerateDomain='" + loginAccelerateDomain + '\'' + ", " + 
				"isAuto='" + auto + "'" + '}';
	}

	// Adds the login-type specific extension to the request.
	abstract void fillProto(CCNativeLogin.ConnectRequest.Builder builder);
}
