/*
 * Detects the developer setting that destroys every activity as soon as the user leaves it. When
 * that setting is on, it shows a dialog offering to open developer settings.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.view.CommonDialog;

import app.core.ToastUtil;

/**
 * 用来提示 不用销毁的Activity 的帮助开发的类
 */
public class CheckAlwaysFinishActivitiesUtil {
    /**
     * The value assumed when the setting is absent or cannot be read on this API level.
     */
    public static final int DEFAULT_SETTINGS_OPTION_VALUE = 0;
    public static final int ALWAYS_FINISH_ACTIVITIES_OPEN_VALUE = 1;

    /**
     * Returns true exactly when the setting reads 1. A null context, or a device below API 17,
     * yields false without a dialog. The dialog does not block, so the method returns before the
     * user picks a button.
     */
    public static boolean check(final Context context) {
        int value = DEFAULT_SETTINGS_OPTION_VALUE;
        if(context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES,
                    DEFAULT_SETTINGS_OPTION_VALUE);
        }
        if(value == ALWAYS_FINISH_ACTIVITIES_OPEN_VALUE) {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setMessage(context.getString(R.string.hj_account_always_finish_activities_message));
            dialog.setLeftButton(context.getString(R.string.hj_account_always_finish_activities_setting),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening developer settings can fail on some devices. The failure becomes a
                    // toast, and the dialog is dismissed either way.
                    try {
                        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        context.startActivity(mIntent);
                    }catch (Exception e) {
                        ToastUtil.showToast(context,context.getString(R.string.hj_account_open_setting_option_fail));
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(context.getString(R.string.cancel),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        return value == ALWAYS_FINISH_ACTIVITIES_OPEN_VALUE;
    }

   

}
