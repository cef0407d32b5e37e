/*
 * Declares a callback that takes an integer code and a message, with separate methods for errors
 * and for general messages.
 */
package app.core;

/**
 * 支付结果回调
 */
public interface PayResultListener
{
	public void onPayError(int code, String message);

	void onPayMessage(int code, String message);
}
