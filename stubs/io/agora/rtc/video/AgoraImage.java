// Stand-in for the Agora RTC SDK's watermark image (native SDK, not served).
package io.agora.rtc.video;

public class AgoraImage {
}
