// Stand-in for the Agora RTC SDK's engine internals (native SDK, not served): reports the stand-in's version.
package io.agora.rtc.internal;

public class RtcEngineImpl {
    private static final String VERSION = "stand-in";

    public static String getSdkVersion() {
        return VERSION;
    }

    public static String getMediaEngineVersion() {
        return VERSION;
    }
}
