package app.core;

/**
 *Description ErrorCode.
 *error code. <br/>
 *SUCCESS = 0
 */

public class BarrageErrorCode {

	public static final int SUCCESS = 0;

	public static final int ERROR_NO_RESPONSE = -1;

	public static final int ERROR_PARSE = -2;

    public static final int ERROR_UNKNOWN = -3;

}
