/*
 * Stores a per-process UUID and the BiDeviceInfo device id as two lines in a file named UUID under
 * the StorageUtils2 storage directory, and reads those lines back.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceIdStore {
    public static final String ID_FILE_NAME = "UUID";
    public static final String ENCODING = "UTF-8";
    /**
     * Null until the first getUuid call and never reset, so each new process writes a fresh UUID.
     */
    private static String uuid = null;

    public static void saveIds(Context context) {
        String uuid = getUuid();
        String deviceId = BiDeviceInfo.getDeviceId(context);
        String idFilePath = getIdFilePath(context);
        // Deleting first leaves the file holding only these two lines: index 0 is the UUID and
        // index 1 is the device id, which is the order loadIds returns.
        FileUtils2.deleteFile(idFilePath);
        List<String> ids = new ArrayList<>();
        ids.add(uuid);
        ids.add(deviceId);
        FileUtils2.writeLines(idFilePath, ids);
    }

    public static List<String> loadIds(Context context) {
        return FileUtils2.readLines(getIdFilePath(context), ENCODING);
    }

    @NonNull
    private static String getIdFilePath(Context context) {
        return StorageUtils2.getStorageDir(context) + File.separator + ID_FILE_NAME;

    }

    /**
     * Gives one UUID per process. There is no lock here; getUniqueId calls it while holding
     * BiDeviceInfo's lock.
     */
    public static String getUuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

}
