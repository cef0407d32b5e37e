/*
 * Task that replays WebSearchActivity.setContentViewBody from an argument array captured at
 * construction; the parameters given to run are ignored and null is returned.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.search.ui.WebSearchActivity;

public class WebSearchActivityInvoker extends StatefulTask {
    @Override
    public Object run(Object[] parameters) {
        Object[] state = this.state;
        // Slot 2 goes through ValueConverter.toInt; the other slots are cast directly, so the
        // array order must match.
        WebSearchActivity.setContentViewBody((WebSearchActivity) state[0],
                (WebSearchActivity) state[1], ValueConverter.toInt(state[2]),
                (JoinPoint) state[3]);
        return null;
    }

    public WebSearchActivityInvoker(Object[] state) {
        super(state);
    }
}
