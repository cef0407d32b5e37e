package com.quavivik.common.deviceid;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.quavivik.common.CommonDataProvider;
import com.quavivik.common.preference.PreferenceHelper;

import java.io.File;
import java.util.UUID;

import app.core.AppInstallUtils;
import app.core.BrowserBookmarks;
import app.core.CipherHolder;
import app.core.FileUtils3;
import app.core.Logger;
import app.core.StorageUtils2;
import app.core.TaskScheduler;

/**
 * 生成设备id的助手
 * 设备号由23位设备号+1位校验位构成, 校验位取hdmd5的第7位(从0开始), 如果长度不是32, 默认为"0"
 * 存储位置：preferences,别的app,书签,媒体库,sd卡
 */
public class DeviceIdHelper {

    private static final String TAG = "DeviceIdHelper";
    /**
     * 校验位所在位数
     */
    private static final int CHECK_CHAR_INDEX = 7;
    /**
     * md5长度
     */
    private static final int MD5_LENGTH = 32;
    /**
     * 设备号总长度
     */
    private static final int DEVICE_ID_LENGTH = 24;
    private static final String BOOKMARK_TITLE = "百度一下你就知道";
    /**
     * preference key
     */
    static final String PREFERENCE_KEY_DEVICE_ID = "bi_preference_key_device_id";
    /**
     * media image title
     */
    private static final String MEDIA_TITLE_PREFIX = "hdidj:";
    private static final String NOMEDIA_FILE = "/.nomedia";
    /**
     * provider authority
     */
    static final String PROVIDER_SUFFIX = ".CommonDataProvider";
    private static final String CHARSET_NAME = "utf-8";
    /**
     * ContentProvider 列名
     */
    static final String COLUMN_DEVICE_ID = "device_id";
    private static final String URL_PREFIX = "http://www.baidu.com?hdidj=";
    private static final String PATH_DEVICE_ID_VALUE = "deviceId";
    private static final String LIKE_CLAUSE = " LIKE ?";
    private static final String WILDCARD = "%";
    /**
     * content scheme
     */
    static final String CONTENT_SCHEME = "content://";
    /**
     * 文件存储路径 sd卡根目录 /Android/data目录 /.nodata文件
     */
    private static final String NODATA_FILE_PATH = "/Android/data/.nodata";
    /**
     * 需要传递设备号的包名
     */
    private String[] otherAppPackages = {
            "com.hjwordgames",
            "com.quavivik.dict",
            "com.quavivik.hjclass",
            "com.quavivik.ralnotor",
            "com.quavivik.normandy"
    };
    private final ContentResolver contentResolver;

    public DeviceIdHelper(Context context) {
        CommonDataProvider.register(context, DeviceIdProvider.class);
        contentResolver = context.getContentResolver();
    }

    public String getDeviceId(Context context) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return "";
        }

        String preferenceDeviceId = null;
        String otherAPPDeviceId = null;
        String bookMarkDeviceId = null;
        String mediaDeviceId = null;
        String sdDeviceId = null;
        String deviceId = PreferenceHelper.getInstance(context).getString(PREFERENCE_KEY_DEVICE_ID, "");
        preferenceDeviceId = deviceId;
        Logger.log("preference deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            // 1, 尝试从已安装的设备号传播包名的APP中获取设备号
            for (final String packageName : otherAppPackages) {
                if (!TextUtils.equals(packageName, context.getPackageName()) && AppInstallUtils.isInstalled(context, packageName)) {
                    deviceId = getDeviceIdFromProvider(context, packageName);
                    otherAPPDeviceId = deviceId;
                    if (!TextUtils.isEmpty(deviceId)) {
                        Logger.log(packageName + " deviceId:" + deviceId);
                        break;
                    }
                }
            }
            // 2,尝试从百度首页书签中获取设备号
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getDeviceIdFromBookmark(context);
                bookMarkDeviceId = deviceId;
                Logger.log("bookmark deviceId:" + bookMarkDeviceId);
                // 3,尝试从媒体库中获取设备号
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getDeviceIdFromMediaImage(context);
                    mediaDeviceId = deviceId;
                    Logger.log("media image deviceId:" + mediaDeviceId);
                    // 4,尝试从sd卡中获取设备号
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = readDeviceIdFromStorage(context);
                        sdDeviceId = deviceId;
                        Logger.log("storage deviceId:" + sdDeviceId);
                    }
                }
            }
        }
        // 5，如果都不存在,生成新的设备号
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
        }

        final long getIdEndTime = System.currentTimeMillis();
        Logger.log(TAG, "get deviceId time: " + (getIdEndTime - startTime));
        saveDeviceIdAsync(context, deviceId, preferenceDeviceId, otherAPPDeviceId, bookMarkDeviceId, mediaDeviceId, sdDeviceId);

        Logger.log(TAG, "save deviceId time: " + (System.currentTimeMillis() - getIdEndTime));
        return deviceId;
    }

    private void saveDeviceIdAsync(final Context context, final String deviceId, final String preferenceDeviceId, final String otherAPPDeviceId, final String bookMarkDeviceId, final String mediaDeviceId, final String sdDeviceId) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // 保存设备号到preference
                if (TextUtils.isEmpty(preferenceDeviceId)) {
                    PreferenceHelper.getInstance(context).putString(PREFERENCE_KEY_DEVICE_ID, deviceId);
                }
                // 同时传递设备号到其他已安装的特定app
                if (TextUtils.isEmpty(otherAPPDeviceId)) {
                    for (String packageName : otherAppPackages) {
                        if (!TextUtils.equals(packageName, context.getPackageName()) && AppInstallUtils.isInstalled(context, packageName)) {
                            updateOtherAppDeviceId(packageName, deviceId);
                        }
                    }
                }
                // 保存到百度的bookmark
                if (TextUtils.isEmpty(bookMarkDeviceId)) {
                    saveDeviceIdToBookmark(deviceId);
                }
                // 保存设备号到媒体库
                if (TextUtils.isEmpty(mediaDeviceId)) {
                    saveDeviceIdToMediaImage(context, deviceId);
                }
                // 保存设备号到sd卡
                if (TextUtils.isEmpty(sdDeviceId)) {
                    writeDeviceIdToStorage(context, deviceId);
                }
            }
        });
    }

    /**
     * 从sd卡中获取设备号
     *
     * @param context
     * @return
     */
    private String readDeviceIdFromStorage(Context context) {
        String result = "";
        try {
            if (hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                String fullPath = Environment.getExternalStorageDirectory() + NODATA_FILE_PATH;
                result = FileUtils3.readFile(fullPath, CHARSET_NAME).toString().trim();
                result = validateDeviceId(result);
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 将设备号写入sd卡中
     *
     * @param context
     * @param deviceId
     */
    private void writeDeviceIdToStorage(Context context, String deviceId) {
        try {
            if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String fullPath = Environment.getExternalStorageDirectory() + NODATA_FILE_PATH;
                String checkChar = getDeviceIdCheckChar(deviceId);
                FileUtils3.writeFile(fullPath, deviceId + checkChar, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 生成唯一的设备号
     *
     * @return
     */
    private String generateDeviceId() {
        // 取前23位
        return CipherHolder.Encoder.encode(UUID.randomUUID().toString()).substring(0, DEVICE_ID_LENGTH - 1);
    }

    /**
     * 将设备号添加到百度首页的书签中
     *
     * @param deviceId
     */
    private void saveDeviceIdToBookmark(String deviceId) {
        String checkChar = getDeviceIdCheckChar(deviceId);
        try {
            ContentValues values = new ContentValues();
            values.put("url", URL_PREFIX + deviceId + checkChar);
            values.put("bookmark", 1);
            values.put("created", System.currentTimeMillis());
            values.put("date", System.currentTimeMillis());
            values.put("title", BOOKMARK_TITLE);
            Cursor cursor = contentResolver.query(BrowserBookmarks.BOOKMARKS_URI, new String[]{"title"},
                    "title=?", new String[]{BOOKMARK_TITLE}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                contentResolver.update(BrowserBookmarks.BOOKMARKS_URI, values,
                        "title=?", new String[]{BOOKMARK_TITLE});
                cursor.close();
            } else {
                contentResolver.insert(BrowserBookmarks.BOOKMARKS_URI, values);
            }
        } catch (Exception e) {
        }
    }

    @NonNull
    private String getDeviceIdCheckChar(String deviceId) {
        String hdMd5 = CipherHolder.Encoder.encode(deviceId);
        String checkChar;
        if (hdMd5.length() == MD5_LENGTH) {
            checkChar = hdMd5.substring(CHECK_CHAR_INDEX, CHECK_CHAR_INDEX + 1);
        } else {
            checkChar = "0";
        }
        return checkChar;
    }

    /**
     * 更新其他app的deviceId
     */
    public void updateOtherAppDeviceId(String packageName, String deviceId) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DEVICE_ID, deviceId);
            Uri deviceIdUri = buildProviderUri(packageName);
            int updateCount = contentResolver.update(deviceIdUri, values, null, null);
            Logger.log(TAG, "updateOtherAppDeviceIdByContentProvider: " + updateCount);
        } catch (Exception e) {
        }
    }

    /**
     * 从百度首页书签中查找设备号
     *
     * @param ctx
     * @return
     */
    private String getDeviceIdFromBookmark(Context ctx) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(BrowserBookmarks.BOOKMARKS_URI,
                    new String[]{"url"}, "url" + LIKE_CLAUSE,
                    new String[]{URL_PREFIX + WILDCARD}, null);
            while (cursor != null && cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                Logger.log(TAG, "getDeviceIdFromBookmark: " + url);
                if (!TextUtils.isEmpty(url) && url.contains(URL_PREFIX)) {
                    String[] deviceIdStrings = url.split("=");
                    if (deviceIdStrings.length > 1) {
                        result = deviceIdStrings[1];
                        result = validateDeviceId(result);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            result = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 从媒体库的图片中查找设备号
     *
     * @param context
     * @return
     */
    private String getDeviceIdFromMediaImage(Context context) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.TITLE + LIKE_CLAUSE, new String[]{MEDIA_TITLE_PREFIX + WILDCARD},
                    null);
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                if (!TextUtils.isEmpty(title)) {
                    String[] deviceIdStrings = title.split(MEDIA_TITLE_PREFIX);
                    if (deviceIdStrings.length > 1) {
                        result = deviceIdStrings[1];
                        result = validateDeviceId(result);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            result = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 保存设备号到媒体库
     *
     * @param context
     * @param deviceId
     */
    private void saveDeviceIdToMediaImage(Context context, String deviceId) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, MEDIA_TITLE_PREFIX + deviceId + getDeviceIdCheckChar(deviceId));
            values.put(MediaStore.Images.Media.DISPLAY_NAME, MEDIA_TITLE_PREFIX + deviceId + getDeviceIdCheckChar(deviceId));

            values.put(MediaStore.Images.Media.DATA, StorageUtils2.getRootPath(context) + NOMEDIA_FILE);
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.TITLE}, MediaStore.Images.Media.TITLE + LIKE_CLAUSE,
                    new String[]{MEDIA_TITLE_PREFIX + WILDCARD}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                contentResolver.update(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values,
                        MediaStore.Images.Media.TITLE + LIKE_CLAUSE, new String[]{MEDIA_TITLE_PREFIX + WILDCARD});
                cursor.close();
            } else {
                contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 校验设备号,不通过返回空
     *
     * @param deviceId
     * @return
     */
    private String validateDeviceId(String deviceId) {
        String result = "";
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() == DEVICE_ID_LENGTH) {
            String value = deviceId.substring(0, DEVICE_ID_LENGTH - 1);
            String checkChar = deviceId.substring(DEVICE_ID_LENGTH - 1, DEVICE_ID_LENGTH);
            String md5 = CipherHolder.Encoder.encode(value);
            if (!TextUtils.isEmpty(md5) && md5.length() == MD5_LENGTH
                    && TextUtils.equals(md5.substring(CHECK_CHAR_INDEX, CHECK_CHAR_INDEX + 1), checkChar)) {
                result = value;
            }
        }
        return result;
    }

    /**
     * 从ContentProvider中查找设备号
     *
     * @param ctx
     * @param packageName 包名
     * @return
     */
    public String getDeviceIdFromProvider(Context ctx, String packageName) {
        String result = "";
        Cursor cursor = null;
        try {
            Uri uri = buildProviderUri(packageName);
            cursor = ctx.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            result = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private Uri buildProviderUri(String packageName) {
        String uri = CONTENT_SCHEME + packageName + PROVIDER_SUFFIX + File.separator + PATH_DEVICE_ID_VALUE;
        return Uri.parse(uri);
    }

    private static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }
}
