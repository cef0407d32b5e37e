package com.quavivik.doraemon.util;

import org.apache.commons.codec.digest.DigestUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * MD5 of a downloaded file, in the lower-case hex form the update answers give as hash.
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException {
        return DigestUtils.md5Hex(FileUtils.readFileToByteArray(file));
    }
}
