/*
 * A Gson-serializable snapshot of network diagnostics that is attached to errored BI models.
 * getAccountBINetwork fills it step by step. It pings a public host and the account API host,
 * fetches the client's public IP over HTTP and copies the "server" response header. It also
 * resolves the host of the failing model's URL and reads the device DNS servers by reflection.
 * Every step blocks, and the upload task calls it from its background work. An exception at any
 * step is printed and skips the steps after it, leaving those fields at their defaults.
 */
package com.quavivik.account.bi;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.core.RestVolleyResponse;
import app.core.AppConfig6;
import app.core.CollectionUtils;
import app.core.ResponseHolder;

public class AccountBINetwork {
    private static final String BAIDU_URL = "www.baidu.com";
    private static final String HOST_IPCONFIG = "https://ifconfig.co/ip";
    private static final String PASS_HJAPI_URL = "pass.api.example";
    /**
     * These SerializedName keys are the field names that appear in the uploaded JSON.
     */
    @SerializedName("hostReachable")
    private boolean mHostReachable;
    @SerializedName("internetReachable")
    private boolean mInternetReachable;
    @SerializedName("clientIP")
    private String mClientIP;
    @SerializedName("destinationIP")
    private String mDestinationIP;
    @SerializedName("dnsServerIP")
    private String mDNSServerIP;
    @SerializedName("responseHeaderServer")
    private String mResponseHeaderServer;

    public interface Callback {
        void onComplete(AccountBINetwork network);
    }

    public static AccountBINetwork getAccountBINetwork(AccountBIErrorCodeModel model, @Nullable ResponseHolder<String> holder) {
        AccountBINetwork network = new AccountBINetwork();
        // 公共网络
        try {
            // "-c 1" sends one packet and "-w 100" sets a deadline in seconds; waitFor blocks
            // until ping exits, and exit status 0 means a reply arrived.
            Process p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + BAIDU_URL);
            if (p != null) {
                int status = p.waitFor();
                // Destroying the process after it exits frees its resources before the next ping
                // starts.
                p.destroy();
                network.setInternetReachable(status == 0);
            }
            // Host网络
            p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + PASS_HJAPI_URL);
            if (p != null) {
                int status = p.waitFor();
                p.destroy();
                network.setHostReachable(status == 0);
            }
            // 客户端 IP
            RestVolleyResponse<String> response = new GetRequest(AppConfig6.getInstance().getContext())
                    .url(HOST_IPCONFIG).syncExecute();
            // syncExecute blocks until the body arrives; the body is expected to be the bare IP
            // text, so it is only trimmed.
            if (response != null && response.data != null) {
                network.setClientIP(response.data.trim());
            }
            // 头文件服务器
            if (holder != null && holder.getHeaders() != null) {
                // This field is set only when the caller passed a response holder with headers;
                // otherwise it stays null.
                network.setResponseHeaderServer(holder.getHeaders().get("server"));
            }
            // 目标 IP
            if (model != null && model.getURL() != null) {
                network.setDestinationIP(getServerIP(Uri.parse(model.getURL()).getHost()));
            }
            // DNS IP
            network.setDNSServerIP(getLocalDNSServerIP());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return network;
    }

    public boolean isHostReachable() {
        return mHostReachable;
    }

    public void setHostReachable(boolean hostReachable) {
        mHostReachable = hostReachable;
    }

    public boolean isInternetReachable() {
        return mInternetReachable;
    }

    public void setInternetReachable(boolean internetReachable) {
        mInternetReachable = internetReachable;
    }

    public String getClientIP() {
        return mClientIP;
    }

    public void setClientIP(String clientIP) {
        mClientIP = clientIP;
    }

    public String getDestinationIP() {
        return mDestinationIP;
    }

    public void setDestinationIP(String destinationIP) {
        mDestinationIP = destinationIP;
    }

    public String getDNSServerIP() {
        return mDNSServerIP;
    }

    public void setDNSServerIP(String DNSServerIP) {
        mDNSServerIP = DNSServerIP;
    }

    public String getResponseHeaderServer() {
        return mResponseHeaderServer;
    }

    public void setResponseHeaderServer(String responseHeaderServer) {
        mResponseHeaderServer = responseHeaderServer;
    }

    /**
     * Despite the parameter name, this takes a host name; it returns null for empty input or when
     * the lookup fails.
     */
    private static String getServerIP(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String serverIP = null;
        InetAddress address;
        try {
            address = InetAddress.getByName(url);
            if (address != null) {
                serverIP = address.getHostAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverIP;
    }

    /**
     * Reads net.dns1 to net.dns4 through the hidden SystemProperties.get by reflection and joins
     * the distinct non-empty values with CollectionUtils.join; a reflection failure returns an
     * empty string.
     */
    private static String getLocalDNSServerIP() {
        List<String> serverList = new ArrayList<>();
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", new Class<?>[]{String.class});
            final String[] WELL_KNOWN_KEYS = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            for (String DNS_SERVER_KEY : WELL_KNOWN_KEYS) {
                String dnsServer = (String) method.invoke(null, DNS_SERVER_KEY);
                // Devices often repeat the same server under several keys, so duplicates and empty
                // values are skipped.
                if (dnsServer != null && !"".equals(dnsServer) && !serverList.contains(dnsServer)) {
                    serverList.add(dnsServer);
                }
            }
            return CollectionUtils.join(serverList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
