// Stand-in for the Agora RTC SDK's injected-stream settings (native SDK, not served).
package io.agora.rtc.live;

public class LiveInjectStreamConfig {
}
