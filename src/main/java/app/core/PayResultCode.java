package app.core;

/**
 * 支付结果约定
 */
public class PayResultCode implements PayExtension
{
	/** 支付成功 */
	public static final int CODE_SUCCESS = 0;

	/** 支付失败 */
	public static final int CODE_ERROR = -1;

	/** 支付取消 */
	public static final int CODE_CANCELLED = -2;
}
