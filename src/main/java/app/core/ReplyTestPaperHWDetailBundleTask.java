package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.ReplyTestPaperHWDetailActivity;


/**
 * Uses state slots 0 to 2 as activity, Bundle and JoinPoint; the args parameter is ignored.
 */
public class ReplyTestPaperHWDetailBundleTask extends AroundClosure {
    public ReplyTestPaperHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReplyTestPaperHWDetailActivity.onCreateBody((ReplyTestPaperHWDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
