/*
 * Run ignores its args and hands the stored state to GroupCategoryActivity.onCreateBody: slot 0 as
 * the activity, slot 1 as the Bundle, slot 2 as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.GroupCategoryActivity;

public class GroupCategoryBundleInvoker extends StatefulTask {

	public GroupCategoryBundleInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
        GroupCategoryActivity.onCreateBody((GroupCategoryActivity)this.state[0], (Bundle)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
