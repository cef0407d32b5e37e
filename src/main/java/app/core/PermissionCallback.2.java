package app.core;

/**
 * Receives the result of requestPicturePermission: onGranted when granted, onDenied otherwise.
 */
public interface PermissionCallback
{
    void onGranted();

    void onDenied();
}
