/*
 * Passes the application and the IDoraemon instance straight to AbstractBiClient and adds nothing
 * else.
 */
package app.core;

import android.app.Application;

import com.quavivik.doraemon.interf.IDoraemon;

public class DoraemonBiModule extends AbstractBiClient {
    public DoraemonBiModule(Application app, IDoraemon doraemon) {
        super(app, doraemon);
    }
}
