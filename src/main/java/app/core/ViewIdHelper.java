/*
 * Hands out view IDs and keeps a static name-to-ID map, so layout attributes can refer to earlier
 * views by name. The map is shared by every caller and is never cleared here.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdHelper {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private static HashMap<String, Integer> idMap = new HashMap<>();

    public static int generateId() {
        // Below API 17 the counter advances by compare-and-set and retries if another thread
        // changed it between get and set. The value returned is the one before the increment, so
        // the first ID is 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (;;) {
                final int result = nextId.get();
                // Keep generated IDs within 0x00FFFFFF.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) {
                    newValue = 1; // Roll over to 1, not 0.
                }
                if (nextId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    /**
     * A repeated name overwrites the earlier ID, so lookups return the latest registration.
     */
    public static void registerId(String id, int value) {
        if (idMap != null && !TextUtils.isEmpty(id)) {
            idMap.put(id, value);
        }
    }

    public static int lookupId(String keyword) {
        if (idMap != null && !TextUtils.isEmpty(keyword)) {
            Integer value = idMap.get(keyword);
            if (value != null) {
                return value;
            }
        }
        return 0;
    }
}
