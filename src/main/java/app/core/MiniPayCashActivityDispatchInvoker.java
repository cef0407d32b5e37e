/*
 * Holds a captured argument array and forwards it to MiniPayCashActivity.callSetContentView when
 * run() is called. Two activities, an int from ValueConverter and a JoinPoint are taken from state
 * by position.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.pay.ui.MiniPayCashActivity;

public class MiniPayCashActivityDispatchInvoker extends StatefulTask
{
	public MiniPayCashActivityDispatchInvoker(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		MiniPayCashActivity.callSetContentView((MiniPayCashActivity) state[0], (MiniPayCashActivity) state[1],
				ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
