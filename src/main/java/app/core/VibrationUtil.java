package app.core;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short buzz of the device's vibrator, as a cue to the user.
 */
public class VibrationUtil {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
