// Part of the app's server stand-in (AppServer): one part's endpoints, in appserver/<Part>Endpoints.java.
package appserver;

public interface Endpoints {

    /** Adds the part's endpoints with server.route(...). */
    void register(AppServer server);
}
