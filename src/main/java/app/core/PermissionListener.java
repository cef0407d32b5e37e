/*
 * Callback told whether a requested permission was granted or denied.
 */
package app.core;

public interface PermissionListener {

    void permissionGranted();

    void permissionDenied();
}
