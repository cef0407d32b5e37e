// Stand-in for the app-store update SDK's package installer (not served): an install task opens the SDK's installer
// screen, whose own stand-in installs nothing.
package app.core;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

public final class PackageInstallHelper {

    private PackageInstallHelper() {
    }

    public static void install(Context context, com.huawei.updatesdk.support.pm.b task) {
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
