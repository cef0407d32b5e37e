package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The DNS servers of the network in use, and a host's address as they resolve it.
 */
public class DnsResolver {

    /**
     * The addresses of the active network's DNS servers; empty when there is no network.
     */
    public static List<String> getLocalDns() {
        List<String> servers = new ArrayList<>();
        ConnectivityManager manager = (ConnectivityManager) AppConfig6.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress server : properties.getDnsServers()) {
                servers.add(server.getHostAddress());
            }
        }
        return servers;
    }

    /**
     * The host's address, or "" when it does not resolve.
     */
    public static String resolve(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
