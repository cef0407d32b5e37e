package com.quavivik.common.deviceid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavivik.common.AbstractDataProvider;
import com.quavivik.common.preference.PreferenceHelper;

import app.core.Logger;

/**
 * 提供设备号的ContentProvider
 */
@Keep
public class DeviceIdProvider extends AbstractDataProvider {

    public static final String PATH_DEVICE_ID = "deviceId";

    public DeviceIdProvider(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String[] getContentPaths() {
        return new String[]{PATH_DEVICE_ID};
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{DeviceIdHelper.COLUMN_DEVICE_ID});
        String deviceId = PreferenceHelper.getInstance(mContext).getString(DeviceIdHelper.PREFERENCE_KEY_DEVICE_ID, "");
        matrixCursor.addRow(new Object[]{deviceId});
        Logger.log("query: " + uri + "deviceId:" + deviceId);
        return matrixCursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (contentValues != null) {
            String deviceId = (String) contentValues.get(DeviceIdHelper.COLUMN_DEVICE_ID);
            PreferenceHelper.getInstance(mContext).putString(DeviceIdHelper.PREFERENCE_KEY_DEVICE_ID, deviceId);
            Logger.log("updateDeviceId " + uri + ", deviceId:" + deviceId);
        }
        return 0;
    }
}
