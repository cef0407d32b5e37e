/*
 * Checks and requests the permission to draw floating windows over other apps.
 * checkFloatWindowPermission returns true below API 19. Otherwise it asks AppOpsManager, through
 * reflection, about operation code 24 for this app's package. applyPermission opens the system
 * overlay permission settings screen for this package. Failures are hidden: the request prints and
 * swallows exceptions, and the check returns false.
 */
package app.core

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.util.Log

class MeizuRom() {
    companion object
    {
        private val TAG = "MeizuRom"

        @JvmStatic
        fun applyPermission(context: Context)
        {
            try
            {
                val clazz = Settings::class.java
                // The action string is read reflectively from a Settings field; if the field is
                // missing, the exception is caught and no screen opens.
                val field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
                val intent = Intent(field.get(null).toString())
                // Required because the context need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setData(Uri.parse("package:" + context.packageName))
                context.startActivity(intent)
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun checkFloatWindowPermission(context: Context): Boolean
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                return checkOp(context, 24)
            }
            return true
        }

        @JvmStatic
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private fun checkOp(context: Context, op: Int): Boolean
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try
                {
                    // Finds the checkOp(int, int, String) method by reflection. The result counts
                    // as granted only when it equals MODE_ALLOWED, and any other mode or any
                    // reflection failure yields false.
                    val method = AppOpsManager::class.java.getDeclaredMethod("checkOp", Int::class.java, Int::class.java, String::class.java)
                    val proxyOp = method.invoke(manager, op, Binder.getCallingUid(), context.packageName);
                    return ((proxyOp as Int) == AppOpsManager.MODE_ALLOWED)
                }
                catch (e: Exception)
                {
                    Log.e(TAG, Log.getStackTraceString(e))
                }
                return false
            }
            // Only reached below API 19, which checkFloatWindowPermission never passes here
            // because it returns true first.
            Log.e(TAG, "Below API 19 cannot invoke!")
            return false
        }

    }

}
