/*
 * Holds a captured argument array and forwards it to MiniPayCashActivity.onCreateAdvice when run()
 * is called. state must hold the activity, a Bundle and a JoinPoint at indexes 0 to 2.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.pay.ui.MiniPayCashActivity;

public class MiniPayCashActivityResumeInvoker extends StatefulTask
{
	public MiniPayCashActivityResumeInvoker(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable
	{
		MiniPayCashActivity.onCreateAdvice((MiniPayCashActivity) state[0],
				(Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
