package com.quavivik.browser.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.quavivik.account.utils.AssetUtils;

/**
 * The mime types of offline page files by extension, read from an asset file of lines
 * "extension mime/type".
 */
public class Html5MimeUtil {
    private static final Map<String, Map<String, String>> sCache = new HashMap<>();

    public static synchronized Map<String, String> getMimeContentType(Context context, String assetName) {
        Map<String, String> mimes = sCache.get(assetName);
        if (mimes != null) {
            return mimes;
        }
        mimes = new HashMap<>();
        InputStream in = AssetUtils.getFromAssets(context, assetName);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 2) {
                        mimes.put(parts[0], parts[1]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sCache.put(assetName, mimes);
        return mimes;
    }
}
