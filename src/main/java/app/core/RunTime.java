package app.core;

import android.app.Application;

/**
 * What a host hands RunTimeHammer at start: its application, the channel it was shipped on and
 * the API version it speaks.
 */
public interface RunTime {
    Application getApplication();

    String getChannelName();

    String getApiVersion();
}
