/*
 * Holds a captured argument array and forwards it to PayCashActivity.performSetContentView when
 * run() is called. It takes two activities, an int converted by ValueConverter and a JoinPoint
 * from state.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.pay.ui.PayCashActivity;

public class PayCashActivityDispatchInvoker extends StatefulTask
{
	public PayCashActivityDispatchInvoker(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		PayCashActivity.performSetContentView((PayCashActivity) state[0], (PayCashActivity) state[1],
				ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
