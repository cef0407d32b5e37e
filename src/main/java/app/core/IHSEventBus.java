package app.core;

import java.util.Map;

/**
 * The app's event bus: listeners registered under a type hear the actions posted to it;
 * HSEventBusHammer hands each call on to the bus injected into it.
 */
public interface IHSEventBus {
    void register(String type, HSEventBusListener listener);

    void unregister(String type, HSEventBusListener listener);

    void post(String type, String action, Map<String, String> paramsMap);

    void post(String scheme);
}
