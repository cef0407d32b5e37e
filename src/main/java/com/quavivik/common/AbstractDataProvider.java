/*
 * Base type for the data sources that CommonDataProvider routes to. Each subclass lists the
 * content paths it serves and implements the usual content-provider operations for URIs on those
 * paths. CommonDataProvider builds subclasses by reflection through a public constructor that
 * takes a Context. buildUri builds a URI under the shared authority.
 */
package com.quavivik.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 抽象通用数据提供对象类
 */
@Keep
public abstract class AbstractDataProvider implements Serializable {

    /**
     * Transient, so the Context is left out of the Serializable form and is null in any
     * deserialized copy.
     */
    protected transient Context mContext;

    public AbstractDataProvider(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 需要注册的Uri数组
     * @return 数组
     */
    @NonNull
    public abstract String[] getContentPaths();

    public abstract Uri insert(@NonNull Uri uri,
                               @Nullable ContentValues values);

    public abstract Cursor query(@NonNull Uri uri,
                                 @Nullable String[] projection, @Nullable String selection,
                                 @Nullable String[] selectionArgs, @Nullable String sortOrder);

    public abstract String getType(@NonNull Uri uri);

    public abstract int delete(@NonNull Uri uri, @Nullable String selection,
                               @Nullable String[] selectionArgs);

    public abstract int update(@NonNull Uri uri,
                               @Nullable ContentValues values, @Nullable String selection,
                               @Nullable String[] selectionArgs);

    public static Uri buildUri(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            String uriString = "content://" + CommonDataProvider.getAuthority(context) + "/"
                    + path;
            return Uri.parse(uriString);
        }
        return null;
    }
}
