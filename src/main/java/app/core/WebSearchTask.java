package app.core;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.search.ui.WebSearchActivity;

public class WebSearchTask extends StatefulTask {
    public WebSearchTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The casts expect state to hold the activity, the bundle and the join point, in that order.
        // run's own args are not read.
        WebSearchActivity.onCreateBody((WebSearchActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
