/*
 * Unpacks four stored values: two LoadEngineActivity entries, an int converted by ValueConverter
 * and a JoinPoint. It passes them to setContentViewAdvice and returns null, ignoring args.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;

public class LoadEngineTask extends StatefulTask {
    public LoadEngineTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoadEngineActivity.setContentViewAdvice((LoadEngineActivity)state[0], (LoadEngineActivity)state[1], ValueConverter.toInt(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
