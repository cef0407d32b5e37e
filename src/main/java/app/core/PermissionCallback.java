package app.core;

/**
 * <p>权限回调</p>
 */
public interface PermissionCallback {

    /**
     * 获取权限成功
     */
    void permissionGranted();

    /**
     * 获取权限失败
     */
    void permissionDenied();
}
