/*
 * Run ignores its args and hands the stored state to GroupMemberActivity.runOnCreateWoven: slot 0
 * as the activity, slot 1 as the Bundle, slot 2 as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.GroupMemberActivity;

public class GroupMemberBundleInvoker extends StatefulTask {

	public GroupMemberBundleInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		GroupMemberActivity.runOnCreateWoven((GroupMemberActivity)this.state[0], (Bundle)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
