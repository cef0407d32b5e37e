/*
 * Runnable that logs a package task and, for install-type tasks only, hands it with its Context to
 * PackageInstallHelper.
 */
package app.core;

import android.content.Context;

public class PackageManagerRunnable implements Runnable {
    private com.huawei.updatesdk.support.pm.b packageTask;
    private Context context;

    public PackageManagerRunnable(Context context, com.huawei.updatesdk.support.pm.b packageTask) {
        this.context = context;
        this.packageTask = packageTask;
    }

    @Override
    public void run() {
        // The task must be non-null, since toString is called on it before any check.
        Logger.i("PackageManagerRunnable", "PackageManagerRunnable run!!!!" + packageTask.toString());
        // Tasks of any other type are logged and otherwise ignored.
        if (packageTask.g() == com.huawei.updatesdk.support.pm.c.b.INSTALL) {
            PackageInstallHelper.install(context, packageTask);
        }
    }
}
