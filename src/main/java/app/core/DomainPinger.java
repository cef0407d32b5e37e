package app.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system's ping command and hands its output to the callback line by line;
 * the call blocks until ping ends.
 */
public class DomainPinger {

    public interface PingCallback {
        void onOutput(String content);
    }

    private final PingCallback callback;
    private final int count;

    public DomainPinger(PingCallback callback, int count) {
        this.callback = callback;
        this.count = count;
    }

    /**
     * @param ipv6 ping the host's IPv6 address (ping6)
     */
    public void ping(String host, boolean ipv6) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec((ipv6 ? "ping6" : "ping") + " -c " + count + " " + host);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    callback.onOutput(line + "\n");
                }
                process.waitFor();
            }
        } catch (Exception e) {
            callback.onOutput(e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
