/*
 * Handles any broadcast it receives with an empty onReceive, so delivered intents cause no effect.
 */
package com.quavivik.ralnotor.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonMessageReceiver extends BroadcastReceiver
{
	private final String remindTag = "course_remind";

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
