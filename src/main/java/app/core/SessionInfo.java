/*
 * Mutable public fields for a session's address, identifiers and tokens.
 */
package app.core;

public class SessionInfo {
    public String address;
    public String sessionId;
    public int userId;
    public int tokenType;
    public String accessToken;
    public String refreshToken;
}
