/*
 * Holds a captured argument array and, when run() is called, forwards it to
 * BalanceActivity.setContentViewBody. It casts elements 0 to 3 of state in a fixed order; run's
 * own args are ignored.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.pay.ui.BalanceActivity;

public class BalanceActivityDispatchInvoker extends StatefulTask
{
	public BalanceActivityDispatchInvoker(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args)
	{
		BalanceActivity.setContentViewBody((BalanceActivity) state[0], (BalanceActivity) state[1],
				ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
