// Stand-in for the Agora RTC SDK's live transcoding settings (native SDK, not served).
package io.agora.rtc.live;

public class LiveTranscoding {
}
