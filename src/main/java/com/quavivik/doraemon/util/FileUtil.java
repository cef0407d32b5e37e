package com.quavivik.doraemon.util;

import android.content.res.AssetManager;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the bundled copies of resources from the app's assets.
 */
public class FileUtil {

    /**
     * The UTF-8 text of the asset at path, or null when the app bundles no such file.
     */
    public static String readAssetTextFile(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
