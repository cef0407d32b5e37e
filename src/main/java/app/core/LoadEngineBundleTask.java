/*
 * Unpacks stored state in a fixed order: activity, Bundle and JoinPoint. It passes them to
 * LoadEngineActivity.onCreateWithAspect and returns null. The args parameter is ignored.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;

public class LoadEngineBundleTask extends StatefulTask {
    public LoadEngineBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        LoadEngineActivity.onCreateWithAspect((LoadEngineActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
