package app.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs a shell command and gives back what it printed.
 */
public class ShellExecutor {

    /**
     * The command's output (standard output and error together); a command still running after
     * timeoutMillis is stopped and gives what it printed so far.
     */
    public static String run(String command, long timeoutMillis) throws Exception {
        Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        final InputStream in = process.getInputStream();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        synchronized (out) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception ignored) {
                    // the stream closes when the process is stopped
                }
            }
        });
        reader.start();
        if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
            process.destroy();
        }
        reader.join(timeoutMillis);
        synchronized (out) {
            return out.toString("UTF-8");
        }
    }
}
