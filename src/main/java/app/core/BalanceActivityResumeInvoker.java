/*
 * Holds a captured argument array and forwards it to BalanceActivity.onCreateBody when run() is
 * called. Elements 0 to 2 of state must be the activity, a Bundle and a JoinPoint, in that order.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.pay.ui.BalanceActivity;

public class BalanceActivityResumeInvoker extends StatefulTask
{
	public BalanceActivityResumeInvoker(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable
	{
		BalanceActivity.onCreateBody((BalanceActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
