/*
 * Eager singleton: the static initializer builds it, and the constructor stores it in instance.
 * inject passes the RunTime's application, channel name and API version to AppConfig6, then sets
 * the application as the HJContextHolder context.
 */
package app.core;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class RunTimeHammer {
    public static RunTimeHammer instance = null;


    public final void inject(@NotNull RunTime runTime) {

        AppConfig6.getInstance().init(runTime.getApplication(), runTime.getChannelName(), runTime.getApiVersion());
        HJContextHolder.getInstance().setContext((Context) runTime.getApplication());
    }
    private RunTimeHammer() {
        instance = this;
    }

    static {
        new RunTimeHammer();
    }
}
