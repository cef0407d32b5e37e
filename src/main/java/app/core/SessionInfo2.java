/*
 * A plain data holder for a session's token, expiry, user identity and contact details, passed to
 * onSessionReady.
 */
package app.core;

public class SessionInfo2 {
    public String token;
    public long expireTime;
    public String userName;
    public String displayName;
    public int userType;
    public String email;
    public String phone;

}
