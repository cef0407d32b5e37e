/*
 * Run ignores its args and hands the stored state to GroupProgramActivity.onCreateBody: slot 0 as
 * the activity, slot 1 as the Bundle, slot 2 as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.GroupProgramActivity;

public class GroupProgramBundleInvoker extends StatefulTask {

	public GroupProgramBundleInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
        GroupProgramActivity.onCreateBody((GroupProgramActivity)this.state[0], (Bundle)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
