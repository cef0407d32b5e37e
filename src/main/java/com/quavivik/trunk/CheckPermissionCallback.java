package com.quavivik.trunk;

/**
 * Told the result of TrunkFileUtils.checkPermission: CODE_SUCCESS or one of its ERROR_ codes.
 */
public interface CheckPermissionCallback {
    void checkPermissionFinished(int result);
}
