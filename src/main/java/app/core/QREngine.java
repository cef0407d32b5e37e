/*
 * Starts and stops a QR scanning view for an activity with an optional interceptor.
 * QREngineDefaults fills in an omitted interceptor before forwarding the call.
 */
package app.core;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QREngine {

    void startQRView(@NotNull Activity activity, @Nullable QRInterceptor interceptor);

    void stopQRView(@NotNull Activity activity);

    final class QREngineDefaults {

        public static void startQRView(QREngine impl, Activity activity, QRInterceptor interceptor, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startQRView");
            } else {
                // Bit 2 marks the interceptor as omitted, so mask 2 drops whatever interceptor was
                // passed and forwards null.
                if ((mask & 2) != 0) {
                    interceptor = null;
                }
                impl.startQRView(activity, interceptor);
            }
        }
    }
}
