package com.quavivik.account;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The account SDK as the host sees it: its options, the CDN login switch and the secure settings
 * page.
 */
public interface IAccount {
    AccountOption getAccountOption();

    void setSupportCDNLogin(boolean isSupport);

    void startSecureSettingActivity(@NonNull Context context, boolean tel, boolean email);
}
