// Stand-in for the native crash capture library (a native SDK, not served): keeps where native
// crash dumps would go and the app version they would be tagged with; no native handler is set up.
package com.quavivik.crashcapture;

public final class NativeCrashCapture {
    private static String dumpDir;
    private static String appVersion;

    private NativeCrashCapture() {
    }

    public static void init(String dumpDirectory, String version) {
        dumpDir = dumpDirectory;
        appVersion = version;
    }
}
