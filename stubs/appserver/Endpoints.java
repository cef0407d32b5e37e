// Part of the app's server stand-in (AppServer): one part's endpoints, in appserver/<Part>Endpoints.java.
package appserver;

public interface Endpoints {

    /** Adds the part's endpoints with server.route(...). */
    void register(AppServer server);

    /** Adds the part's chat packet handlers with chat.on(...), where its jobs send packets over the chat server. */
    default void register(ChatServer chat) {
    }
}
