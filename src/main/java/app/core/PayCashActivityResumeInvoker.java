/*
 * Holds a captured argument array and forwards it to PayCashActivity.performOnCreate when run() is
 * called. The casts expect the activity, a Bundle and a JoinPoint at state indexes 0 to 2.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.pay.ui.PayCashActivity;

public class PayCashActivityResumeInvoker extends StatefulTask
{
	public PayCashActivityResumeInvoker(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable
	{
		PayCashActivity.performOnCreate((PayCashActivity) state[0],
				(Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
