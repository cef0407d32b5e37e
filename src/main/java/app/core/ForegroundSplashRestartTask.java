/*
 * Defers the foreground splash activity's setContentView body as a task. The state array given at
 * construction must hold, in order, two activity references, a raw value passed through
 * ValueConverter, and the AspectJ join point; a wrong type in any slot throws ClassCastException.
 * run ignores params and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.dsp.views.splash.DSPForegroundSplashActivity;

public class ForegroundSplashRestartTask extends StatefulTask {

    public ForegroundSplashRestartTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        DSPForegroundSplashActivity.setContentViewBody(((DSPForegroundSplashActivity) state[0]), ((DSPForegroundSplashActivity) state[1]), (ValueConverter.convert(state[2])), (JoinPoint) state[3]);
        return null;
    }
}
