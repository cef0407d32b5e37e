package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.search.ui.WebSearchActivity;

public class WebSearchTask extends ActivityAction {
    public WebSearchTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The casts expect state to hold the activity, the bundle and the callback, in that order.
        // run's own args are not read.
        WebSearchActivity.onCreateBody((WebSearchActivity) state[0], (Bundle) state[1], (ResultCallback2) state[2]);
        return null;
    }
}
