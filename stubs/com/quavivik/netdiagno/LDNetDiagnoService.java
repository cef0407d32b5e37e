// Stand-in for the network diagnosis library (not served): diagnoses one domain on a background
// thread with the platform's own means (the app and device named, the network type, the domain's
// DNS answer, a TCP connection to each address on port 80 with its time) and reports each line to
// the listener on the main thread, then the whole log. No native trace route is run.
package com.quavivik.netdiagno;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {
    private static final int PORT = 80;
    private static final int TIMEOUT_MILLIS = 3000;

    private final Context context;
    private final String domain;
    private final String header;
    private final LDNetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    private volatile boolean stopped;

    public LDNetDiagnoService(Context context, String domain, String appCode, String appName, String appVersion,
                              String userId, String deviceId, LDNetDiagnoListener listener) {
        this.context = context;
        this.domain = domain;
        this.listener = listener;
        this.header = "App: " + appName + " " + appVersion + " (" + appCode + ")\nUser: " + userId
                + "\nDevice: " + deviceId + "\n";
    }

    /** Native trace route is not available here; the flag is accepted and has no effect. */
    public void setIfUseJNICTrace(boolean use) {
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "net-diagnose").start();
    }

    public void stopNetDialogsis() {
        stopped = true;
    }

    private void diagnose() {
        update(header);
        update("Network: " + networkType() + "\n");
        update("Domain: " + domain + "\n");
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (Exception e) {
            update("DNS failed: " + e + "\n");
            finish();
            return;
        }
        for (InetAddress address : addresses) {
            if (stopped) {
                return;
            }
            update("DNS: " + address.getHostAddress() + "\n");
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, PORT), TIMEOUT_MILLIS);
                update("TCP " + PORT + ": connected in " + (System.currentTimeMillis() - start) + "ms\n");
            } catch (Exception e) {
                update("TCP " + PORT + ": failed (" + e.getMessage() + ")\n");
            }
        }
        finish();
    }

    private String networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    private void update(final String line) {
        log.append(line);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    listener.OnNetDiagnoUpdated(line);
                }
            }
        });
    }

    private void finish() {
        final String whole = log.toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    listener.OnNetDiagnoFinished(whole);
                }
            }
        });
    }
}
