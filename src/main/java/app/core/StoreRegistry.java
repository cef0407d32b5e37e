/*
 * Registers the front client, and maps the diff-upgrade method name to UpgradeResponse in
 * ClientRegistry.
 */
package app.core;

public class StoreRegistry {

  public static final String TAG = StoreRegistry.class.getSimpleName();

  public static void registerClients() {    
    ClientRegistry.register("client.front2", FrontClient.class);
    ClientRegistry.register(UpgradeRequest.DIFF_UPGRADE_METHOD, UpgradeResponse.class);
  }
}
