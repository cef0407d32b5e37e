/*
 * Loads the policy that dialogs should show: the version, update URL and text last recorded in
 * shared preferences. When any of them is missing it falls back to a bundled asset and a default
 * version. Downloaded text lives in the app files directory under a name built from the version.
 * saveContent records that version in preferences only after reading the file back and matching
 * its length. readFile serves both asset and files-directory paths and returns an empty string on
 * any failure, which callers treat as no content.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quavivik.privacypolicy.data.PrivacyDoraemonBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolicyRecord {

    private static final String DEFAULT_URL = "file:///android_asset/doraemon/config/policy/policy-common.html";
    private static final String ASSET_PREFIX = "file:///android_asset";
    private static final String CONTENT_FILE_PREFIX = "privacy_policy_content";
    private static final String LAST_POLICY_KEY = "privacy_last_policy_info";
    public static final String ZERO_VERSION = "0";// 需要比服务器上的版本小

    /**
     * Process-wide defaults replaced by setDefault; they apply only to records built afterwards.
     */
    private static String defaultUrl = DEFAULT_URL;
    private static String defaultVersion = ZERO_VERSION;

    private String url = "";
    private String version = ZERO_VERSION;
    private String contentPath = "";

    /**
     * length is the character count the caller wrote. An empty read-back, or one of a different
     * length, leaves preferences untouched, so the previously recorded version stays current.
     */
    public static void saveContent(final Context context, final PrivacyDoraemonBean.Data data, final int length) {
        TaskScheduler.executeTask(new BackgroundTask(null) {
            @Override
            protected Object onDoInBackground(Object o) {
                return verifyContent(o);
            }

            @Override
            protected void onPostExecuteForeground(Object o) {
                onContentVerified((Boolean) o);
            }

            protected Boolean verifyContent(Object o) {
                // Reads the file named after the new version back from disk on the background
                // thread.
                String content = readFile(context, getContentFile(context, data.getVersion()));
                if (TextUtils.isEmpty(content)) {
                    return false;
                }
                if (content.length() != length) {
                    Logger.log("policySDK", "read len=" + content.length() + ",save len=" + length);
                    return false;
                }
                return true;
            }

            protected void onContentVerified(Boolean verify) {
                if (verify) {
                    SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // 在文件写入后才记录版本号。
                    sp.putString(LAST_POLICY_KEY, JsonUtils.toJson(data));
                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold the new JSON for the next PolicyRecord.
                    sp.apply();
                    if (data != null) {
                        Logger.log("policySDK", "save sp version:" + data.getVersion());
                    }
                }
            }
        });
    }

    /**
     * 默认策略
     *
     * @param version 默认版本号
     * @param url     以file:///android_asset开头
     */
    public static void setDefault(String version, String url) {
        // URLs outside the bundled assets are rejected with a log and leave the defaults
        // unchanged.
        if (!url.startsWith(ASSET_PREFIX)) {
            Logger.log("policySDK", "register default error. must be " + ASSET_PREFIX + ".");
            return;
        }
        defaultUrl = url;
        defaultVersion = version;
    }

    public static String getContentFile(Context context, String version) {
        // An empty or null version gives an empty path, which readFile turns into empty content.
        // Version 3 gives <filesDir>/privacy_policy_content3.
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return context.getFilesDir().getPath() + File.separator + CONTENT_FILE_PREFIX + version;
    }

    PolicyRecord(Context context) {
        this(context, true);
    }

    /**
     * With createContent false only url and version are loaded and contentPath stays empty, which
     * lets PrivacyPolicyManager compare versions without reading the text.
     */
    PolicyRecord(Context context, boolean createContent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        PrivacyDoraemonBean.Data lastPolicy = JsonUtils.fromJson(sp.getString(LAST_POLICY_KEY, ""), PrivacyDoraemonBean.Data.class);
        if (lastPolicy != null && !TextUtils.isEmpty(lastPolicy.getUrl())) {
            url = lastPolicy.getUrl();
        }
        if (lastPolicy != null && !TextUtils.isEmpty(lastPolicy.getVersion())) {
            version = lastPolicy.getVersion();
        }
        if (createContent) {
            // contentPath receives the file's text, not a path.
            contentPath = readFile(context, getContentFile(context, version));
            // Any missing piece switches wholly to the default. For example, a saved version 2
            // whose file reads empty yields defaultVersion, the default asset text and an empty
            // url.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version) || TextUtils.isEmpty(contentPath)) {
                contentPath = readFile(context, defaultUrl);
                version = defaultVersion;
                url = "";// 使用默认策略时，更新检测URL为空
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getContentPath() {
        return contentPath;
    }

    /**
     * Only these two prefixes are read; any other path returns an empty string.
     */
    private static String readFile(Context context, String file) {
        if (file.startsWith(ASSET_PREFIX)) {
            // asset file
            try {
                String assetFilePath = file.replace(ASSET_PREFIX + File.separator, "");
                // 读取Assets
                InputStream open = context.getAssets().open(assetFilePath);
                byte[] bufferContent = new byte[open.available()];
                open.read(bufferContent);
                open.close();
                return new String(bufferContent, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (file.startsWith(context.getFilesDir().getPath())) {
            try {
                // 读取本地文件
                String filePath = file.replace(context.getFilesDir().getPath() + File.separator, "");
                FileInputStream openFileInput = context.openFileInput(filePath);
                byte[] bufferContent1 = new byte[openFileInput.available()];
                openFileInput.read(bufferContent1);
                openFileInput.close();
                return new String(bufferContent1, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
