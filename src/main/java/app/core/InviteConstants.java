/*
 * Holds shared integer codes, string keys and OAuth settings as compile-time constants. Because
 * they are static final primitives and strings, callers inline their values, so changing one needs
 * every user recompiled.
 */
package app.core;

public class InviteConstants {

	public static final int INVITE_SOURCE_PRIMARY = 2;
	public static final int INVITE_SOURCE_SECONDARY = 2;
	
	public static final int INVITE_TYPE_ZERO = 0;
	public static final int INVITE_TYPE_ONE = 1;
	public static final int INVITE_TYPE_ONE_ALT = 1;
	public static final int INVITE_TYPE_TWO = 2;
	public static final int INVITE_TYPE_THREE = 3;
	public static final int INVITE_TYPE_THREE_ALT = 3;
	public static final int INVITE_TYPE_FOUR = 4;
	
	public static final int INVITE_STATUS_ZERO = 0;
	public static final int INVITE_STATUS_ONE = 1;
	
	/**
	 * String keys: whoever reads a value must use the same literal as whoever wrote it.
	 */
	public static final String EXTRA_INVITE_FROM_ID = "extra_invite_from_id";
	public static final String EXTRA_INVITE_FROM_DOMAIN = "extra_invite_from_domain";
	public static final String EXTRA_FROM_TAG = "from_tag";
	public static final String EXTRA_FOR_WHAT = "extra_for_what";
	
	public static final int INVITE_LIMIT = 10;
	
	public static final String OAUTH_CLIENT_ID = "1003";
	public static final String OAUTH_REDIRECT_PATH = "redirect/oauth";

	public static final String EXTRA_GROUP_NICK_NAME = "groupNickName";
}
